/*
 * Checks when CompatibilityManager raises a stored compatibility notice again, by counting the
 * ModuleHolder events it posts on the default EventBus. update stores a received message and may
 * raise it at once, refresh raises the stored one when it is due, and clear removes it. One test
 * rewrites the stored record's expiry in the "pref" preferences through Gson, so a period runs out
 * without waiting. Counts add up over a test, so each assertion includes every earlier raise.
 */
package com.torrino.companion.modules.compatibility;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torrino.companion.TestSupport;
import com.torrino.companion.holder.ModuleHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * When a stored compatibility notice is raised again: a blocking one on every refresh, a
 * dismissable one once its period has run out.
 */
@RunWith(RobolectricTestRunner.class)
public class CompatibilityManagerTest {

    public static final class Notices {
        final List<CompatibilityRecord> raised = new ArrayList<>();

        @Subscribe
        public void on(ModuleHolder holder) {
            raised.add(holder.module);
        }
    }

    private final Notices notices = new Notices();
    /**
     * This is the "pref" file CompatibilityManager stores its record in, read here to reach the
     * stored notice directly.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestSupport.setUp();
        // Registered before any update, so the first raise is counted.
        EventBus.getDefault().register(notices);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void dismissableNoticeComesBackOnceItsPeriodHasRunOut() {
        // A second update with an equal message does not raise it again. The refresh still falls
        // inside the period, so the total stays at one.
        CompatibilityManager.update(message("0x02"));
        CompatibilityManager.update(message("0x02"));
        CompatibilityManager.refresh();
        assertEquals(1, notices.raised.size());

        Gson gson = new Gson();
        CompatibilityRecord stored = gson.fromJson(prefs.getString("AppCompatibility", null), CompatibilityRecord.class);
        // The expiry is set to one day (86400000 ms) ago and written back with commit, so the next
        // refresh reads it at once.
        stored.expiry = new Date(System.currentTimeMillis() - 86400000L);
        prefs.edit().putString("AppCompatibility", gson.toJson(stored)).commit();
        CompatibilityManager.refresh();
        // Only the first of the two refreshes raises the notice; the second finds it not due
        // again. The total therefore rises by one, to two.
        CompatibilityManager.refresh();
        assertEquals(2, notices.raised.size());

        // After clear nothing is stored, so refresh raises nothing.
        CompatibilityManager.clear();
        CompatibilityManager.refresh();
        assertEquals(2, notices.raised.size());
    }

    @Test
    public void blockingNoticeComesBackOnEveryRefresh() {
        // The blocking state is raised on update and again on each refresh: one plus two makes
        // three.
        CompatibilityManager.update(message("0x01"));
        CompatibilityManager.refresh();
        CompatibilityManager.refresh();
        assertEquals(3, notices.raised.size());
        assertEquals("msg_gb_app_upgrade", notices.raised.get(2).messageCode);
    }

    @Test
    public void noticeWithoutTitleOrStateIsComparedAndRefreshed() {
        CompatibilityMessage untitled = message("0x01");
        // A null titleCode must not break the comparison between two updates. The equal second
        // update still raises nothing.
        untitled.titleCode = null;
        CompatibilityManager.update(untitled);
        CompatibilityManager.update(untitled);
        assertEquals(1, notices.raised.size());

        // With state also null, the same message is stored again and the following refresh brings
        // the total to two.
        untitled.state = null;
        CompatibilityManager.update(untitled);
        CompatibilityManager.refresh();
        assertEquals(2, notices.raised.size());
    }

    private static CompatibilityMessage message(String state) {
        CompatibilityMessage message = new CompatibilityMessage();
        message.state = state;
        message.period = 7;
        message.titleCode = "label_gb_mymerlin";
        message.messageCode = "msg_gb_app_upgrade";
        return message;
    }
}
