package com.torrino.companion.modules.xerrorhandler;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.modules.welcome.MyMerlinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void uncaughtExceptionOpensTheReportWhichRestartsTheApp() throws InterruptedException {
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        crashing.start();
        crashing.join();

        ShadowAlarmManager.ScheduledAlarm crash = shadowOf(alarms).getNextScheduledAlarm();
        Intent report = shadowOf(crash.getOperation()).getSavedIntent();
        assertEquals(ExceptionActivity.class.getName(), report.getComponent().getClassName());

        ExceptionActivity activity = Robolectric.buildActivity(ExceptionActivity.class, report).setup().get();
        String text = ((TextView) activity.findViewById(R.id.xerror_activity_report)).getText().toString();
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        assertTrue(text.contains("DEVICE INFORMATION"));

        try {
            activity.findViewById(R.id.xerror_activity_report_button).performClick();
        } catch (SecurityException exit) {
            assertEquals("exit 2", exit.getMessage());
        }
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        Intent restart = shadowOf(scheduled.get(scheduled.size() - 1).getOperation()).getSavedIntent();
        assertEquals(MyMerlinActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
