/*
 * Tests reminder alarms for the signed-in patient: stored schedule times arm one alarm per time of
 * day with medications, plus one nightly alarm. fire sets the Joda clock to an alarm's trigger
 * time and sends it, which posts notification 9002 whose first action opens the reminder page and
 * whose second snoozes it; alarmFor finds an alarm by its request code, the time-of-day id. Tests
 * then check where the alarm was armed next, and tearDown puts the clock back on system time.
 */
package com.torrino.companion.service.reminder;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torrino.companion.TestSupport;
import com.torrino.companion.modules.medreminders.MedicationReminderActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.RecordedTaskStack.class)
public class ReminderNotificationReceiverTest {

    private Application app;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
        TestSupport.signIn();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the fixed clock fire sets, so later tests see real time.
        DateTimeUtils.setCurrentMillisSystem();
        TestSupport.tearDown();
    }

    @Test
    public void storedScheduleTimesArmAnAlarmPerTimeOfDayWithMedications() {
        List<String> armed = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Alarms with a date extra are reminders, labeled as name@time; any other alarm is
            // labeled nightly.
            armed.add(intent.hasExtra("medscheduletimedate")
                    ? intent.getStringExtra("medscheduletimeenumname") + "@" + intent.getStringExtra("medscheduletimedate")
                    : "nightly");
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
        Collections.sort(armed);
        // Sorted as strings, so uppercase names come first and "nightly" last: four reminder times
        // and one nightly alarm, all in the future.
        assertEquals(Arrays.asList("BREAKFAST@07:00", "DINNER@18:00", "MORNING@09:00", "NIGHT@21:00", "nightly"), armed);
    }

    @Test
    public void theAlarmPostsTheReminderWhoseOpenOpensItsPage() throws Exception {
        Notification reminder = fire(1);
        // Firing at 07:00 re-arms time of day 1 for 07:00 the next day.
        assertEquals(DateTime.now().plusDays(1).withTime(7, 0, 0, 0).getMillis(), alarmFor(1).triggerAtTime);

        // The first action opens the reminder page.
        reminder.actions[0].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent opened;
        // Skips any other activities started along the way until MedicationReminderActivity; if
        // none was started, opened becomes null and the loop throws.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (!MedicationReminderActivity.class.getName().equals(opened.getComponent().getClassName()));
        assertEquals("BREAKFAST", opened.getStringExtra("med_schedule_time_enum"));
        // Opening the page also removes the posted reminder.
        assertNull(shadowOf(notifications).getNotification(9002));
    }

    @Test
    public void snoozeArmsTheReminderAgainInTenMinutes() throws Exception {
        // The second action is snooze.
        fire(1).actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        long inTenMinutes = DateTime.now().plusMinutes(10).getMillis();
        // A five-second tolerance around now plus ten minutes.
        assertTrue(Math.abs(alarmFor(1).triggerAtTime - inTenMinutes) < 5000);
        assertNull(shadowOf(notifications).getNotification(9002));
    }

    @Test
    public void aDeviceOfflineForAWeekIsNotRemindedButStaysArmed() throws Exception {
        // Last network contact eight days ago.
        app.getSharedPreferences("pref", 0).edit()
                .putLong("LastNetworkConnected", DateTime.now().minusDays(8).getMillis()).commit();
        // No reminder is posted, yet the alarm is still re-armed for 07:00 tomorrow.
        assertNull(fire(1));
        assertEquals(DateTime.now().plusDays(1).withTime(7, 0, 0, 0).getMillis(), alarmFor(1).triggerAtTime);
    }

    @Test
    public void aNightReminderSnoozedPastMidnightStillComesThatNight() throws Exception {
        Notification reminder = fire(6);
        DateTime night = DateTime.now();
        // Time of day 6 fired at 21:00; snoozing at 23:55 moves it to about 00:05 the next day.
        // Firing it then must arm the next one for 21:00 that same next day, not the day after.
        DateTimeUtils.setCurrentMillisFixed(night.withTime(23, 55, 0, 0).getMillis());
        reminder.actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        fire(6);
        assertEquals(night.plusDays(1).withTime(21, 0, 0, 0).getMillis(), alarmFor(6).triggerAtTime);
    }

    /**
     * Delivers the armed alarm of the time of day with this id at its time (the app's clock set
     * there); returns the reminder it posts.
     */
    private Notification fire(int timeOfDayId) throws PendingIntent.CanceledException {
        // Delivering at the trigger time with the clock fixed there makes the receiver's now equal
        // the alarm's time.
        ScheduledAlarm alarm = alarmFor(timeOfDayId);
        DateTimeUtils.setCurrentMillisFixed(alarm.triggerAtTime);
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        // Null when the receiver posted nothing.
        return shadowOf(notifications).getNotification(9002);
    }

    private ScheduledAlarm alarmFor(int timeOfDayId) {
        List<ScheduledAlarm> armed = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Exactly one alarm must carry this request code; none or several fail the assertion
            // below.
            if (shadowOf(alarm.operation).getRequestCode() == timeOfDayId) {
                armed.add(alarm);
            }
        }
        assertEquals(1, armed.size());
        return armed.get(0);
    }
}
