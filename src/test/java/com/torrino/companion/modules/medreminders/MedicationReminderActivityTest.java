/*
 * Robolectric tests for MedicationReminderActivity, opened with the time-of-day extra that selects
 * its page. open builds a fresh activity, idles the main looper, and then takes the list from
 * whichever fragment is the visible page. It measures and lays that list out so its first row
 * exists. tick reports which drawable resource the first row's tick image was created from: grey
 * means not taken and light blue means taken. Tapping a dose and opening the screen again checks
 * that the taken state survives a new activity. The custom menu item is checked to open
 * MedicationsActivity.
 */
package com.torrino.companion.modules.medreminders;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.modules.medications.MedicationsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedicationReminderActivityTest {

    private MedicationReminderActivity activity;

    @Before
    public void setUp() {
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
        TestSupport.signIn();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void aDoseTappedOnItsPageStaysTakenOnReopening() {
        // Only Furosemide is scheduled at "DINNER", shown with its dose, frequency and form. It
        // starts untaken.
        ListView list = open("DINNER");
        assertEquals(1, list.getCount());
        assertEquals("Furosemide (Lasix) 40.0 mg", text(list, R.id.med_reminder_item_label_text_view));
        assertEquals("Twice a day  |  1.0 Tablet", text(list, R.id.med_reminder_item_schedule_text_view));
        assertEquals(R.drawable.ic_tick_sign_grey, tick(list));

        // A down and an up event at (10, 10), 50 ms apart, make a tap on the first row. Idling for
        // one second lets the click and any delayed work run before the activity finishes.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.finish();

        // Reopening "DINNER" shows the dose taken, while "BREAKFAST" stays grey. The taken state
        // is kept per time of day.
        assertEquals(R.drawable.ic_tick_sign_blue_light, tick(open("DINNER")));
        assertEquals(R.drawable.ic_tick_sign_grey, tick(open("BREAKFAST")));
    }

    @Test
    public void fullListOpensTheMedications() {
        open("NIGHT");
        // The option is passed in directly as a RoboMenuItem with the custom item's id, without
        // inflating or tapping the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_custom));
        assertEquals(MedicationsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the reminders as the home screen's tile does; returns the list of the page shown. */
    private ListView open(String timeOfDay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationReminderActivity.class)
                .putExtra("med_schedule_time_enum", timeOfDay);
        activity = Robolectric.buildActivity(MedicationReminderActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView list = null;
        // Only the page whose user-visible hint is true is the one on screen. Its list is the one
        // returned.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                list = page.getView().findViewById(R.id.medication_reminder_list);
            }
        }
        // A ListView creates no child rows until it is measured and laid out, so text and tick
        // could not read child 0 without this.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String text(ListView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static int tick(ListView list) {
        ImageView tick = list.getChildAt(0).findViewById(R.id.med_reminder_item_edit_image_view);
        // Compares resource ids rather than images; getCreatedFromResId returns the id the
        // drawable was loaded from.
        return shadowOf(tick.getDrawable()).getCreatedFromResId();
    }
}
