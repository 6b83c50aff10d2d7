package com.torrino.companion.modules.welcome;

import android.content.Intent;
import android.widget.Button;

import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.modules.video.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMerlinActivityTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void startSyncsContentThenEnablesRegisterAndDemo() {
        MyMerlinActivity activity = Robolectric.buildActivity(MyMerlinActivity.class).setup().get();
        Button register = activity.findViewById(R.id.my_merlin_welcome_button_register);
        Button demo = activity.findViewById(R.id.my_merlin_welcome_button_view_demo);
        assertFalse(register.isEnabled());

        TestSupport.awaitTasks();
        assertTrue(register.isEnabled());
        assertTrue(demo.isEnabled());
        assertTrue(activity.findViewById(R.id.my_merlin_welcome_button_sign_in).isEnabled());

        demo.performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(3L, video.getLongExtra("video_id", 0));
    }

    @Test
    public void signedInUserGoesStraightHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
                .putString("LoggedIn", "patient@example.com").commit();
        MyMerlinActivity activity = Robolectric.buildActivity(MyMerlinActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        TestSupport.awaitTasks();
    }
}
