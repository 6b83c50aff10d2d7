/*
 * Resets the state that Robolectric tests share and drives the app's background work. setUp
 * installs the key store provider and an exit guard. await and awaitTasks pump the paused main
 * looper while AsyncTasks run on real threads. signIn works the sign-in screen until a session is
 * stored. tearDown must follow every test, because the singletons, the EventBus default instance
 * and the key store entries all outlive a test in the same JVM. Singletons and the database are
 * reached by reflection, so an app class missing from the build is skipped instead of failing.
 */
package com.torrino.companion;

import androidkeystore.AndroidKeyStoreProvider;
import standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.torrino.companion.modules.login.LoginActivity;

import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared set-up for the Robolectric tests.
 *
 * <pre>
 * {@literal @}Before public void setUp() { TestSupport.setUp(); }
 * {@literal @}After public void tearDown() { TestSupport.tearDown(); }
 * </pre>
 *
 * setUp installs what the host lacks before the app uses it (the app opens its key store and
 * database lazily, on first use, so Robolectric's creating the application first is fine).
 * tearDown closes the database and clears the app's static singletons, the EventBus subscribers
 * and the key store entries, so each test starts as a fresh process would. The singletons are
 * reached by reflection, so this class compiles whatever part of the app is built. Add a
 * singleton to {@link #SINGLETONS} when one comes in, and further stand-ins to setUp.
 */
public final class TestSupport {

    /** Each app class with its static fields that hold process-wide state. */
    private static final String[][] SINGLETONS = {
            {"com.torrino.companion.greendao.repository.DaoSessionHolder", "instance"},
            {"com.torrino.companion.greendao.repository.LoginRepository", "instance"},
            {"com.torrino.companion.greendao.repository.ContactRepository", "instance"},
            {"com.torrino.companion.greendao.repository.ContentRepository", "instance"},
            {"com.torrino.companion.greendao.repository.MedicationRepository", "instance"},
            {"com.torrino.companion.greendao.repository.MedScheduleTimeRepository", "instance"},
            {"com.torrino.companion.greendao.repository.MedScheduleHistoryRepository", "instance"},
            {"com.torrino.companion.greendao.repository.MessageRepository", "instance"},
            {"com.torrino.companion.greendao.repository.ReadingRepository", "instance"},
            {"com.torrino.companion.greendao.repository.TeamMemberRepository", "instance"},
            {"com.torrino.companion.api.KeyVault", "instance", "keyStore", "context", "cipher"},
    };

    private TestSupport() {
    }

    /**
     * The app's crash handler and crash screen end the process; in the test JVM their exit is
     * refused, so a crash fails the test instead of the whole run. Other exits (the test runner's
     * own) go through.
     */
    private static final class NoExit extends SecurityManager {
        /**
         * Allows every permission, so installing this manager changes nothing except how exits are
         * handled.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Walks the current call stack. The exit is refused only when some frame belongs to a
            // class under the app's modules package; an exit with no such frame returns normally
            // and goes ahead.
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                if (frame.getClassName().startsWith("com.torrino.companion.modules")) {
                    throw new SecurityException("exit " + status);
                }
            }
        }
    }

    /** Installs the AndroidKeyStore stand-in, and refuses the process exit. */
    public static void setUp() {
        AndroidKeyStoreProvider.install();
        // The instanceof check installs the guard once per JVM; later setUp calls find it already
        // in place.
        if (!(System.getSecurityManager() instanceof NoExit)) {
            System.setSecurityManager(new NoExit());
        }
    }

    /** Closes the database and clears the app's static state. */
    public static void tearDown() throws Exception {
        // Runs before the singletons are cleared, because closeDatabase finds the open session
        // through DaoSessionHolder's instance field, which the loop below sets to null.
        closeDatabase();
        for (String[] singleton : SINGLETONS) {
            Class<?> type;
            try {
                type = Class.forName(singleton[0]);
            } catch (ClassNotFoundException notBuilt) {
                continue;
            }
            // Index 0 is the class name and every later entry is a static field set to null. For
            // example, KeyVault loses its keyStore, context and cipher as well as its instance.
            for (int i = 1; i < singleton.length; i++) {
                setStatic(type, singleton[i], null);
            }
        }
        // With the default instance dropped, the next getDefault builds a new bus, so subscribers
        // a test registered do not receive the next test's events.
        setStatic(EventBus.class, "defaultInstance", null);
        KeyStore keyStore = KeyStore.getInstance(AndroidKeyStoreProvider.NAME);
        keyStore.load(null);
        for (String alias : Collections.list(keyStore.aliases())) {
            keyStore.deleteEntry(alias);
        }
    }

    /** A state the app reaches once its background work has been delivered. */
    public interface Condition {
        boolean holds();
    }

    /**
     * Lets the app's background threads (AsyncTasks run on real threads under the paused looper)
     * work and the main looper deliver their results, until the condition holds or ten seconds
     * have passed; returns whether it holds.
     */
    public static boolean await(Condition condition) {
        // 200 rounds with a 50 ms sleep bound the wait at about ten seconds, plus the time each
        // idle takes.
        for (int i = 0; i < 200; i++) {
            // Idling first delivers whatever the background threads have posted, so the condition
            // sees those results.
            shadowOf(getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            pause(50);
        }
        return false;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until no AsyncTask is left running or queued and the main looper has delivered what
     * they posted, a task started by another's result included.
     */
    public static boolean awaitTasks() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return await(new Condition() {
            @Override
            public boolean holds() {
                // Checked twice, apart, since a task just handed to the pool shows neither as
                // active nor as queued until its thread has started.
                for (int check = 0; check < 2; check++) {
                    // Fails as soon as a task is running or queued. Passing both checks, with a
                    // pause and an idle in between, counts as settled.
                    if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                        return false;
                    }
                    // The pause lets a just-submitted task reach its thread. The idle delivers
                    // results whose callbacks may submit another task before the second check.
                    pause(100);
                    shadowOf(getMainLooper()).idle();
                }
                return true;
            }
        });
    }

    /** The first patient in the stand-in's own state, not a copy, for a change made on the clinic's side. */
    public static JsonObject serverPatient() throws Exception {
        // Reads the server's private static state field and takes index 0 of its patients array.
        // The returned object is the live one, so a test's edits to it change what the server
        // holds.
        Field state = StandInServer.class.getDeclaredField("state");
        state.setAccessible(true);
        return ((JsonObject) state.get(null)).getAsJsonArray("patients").get(0).getAsJsonObject();
    }

    /** Signs the seeded patient in; see {@link #signIn(String, String)}. */
    public static void signIn() {
        signIn("patient@example.com", "Passw0rd1");
    }

    /**
     * Signs a user in as a person would, on the sign-in screen, and returns once the session is
     * stored and the first sync is saved. The stand-in server must be started.
     */
    public static void signIn(String email, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // Lets the screen's startup tasks finish first, so the click below is the only work left
        // pending.
        awaitTasks();
        ((EditText) login.findViewById(R.id.login_edit_text_email_address)).setText(email);
        ((EditText) login.findViewById(R.id.login_edit_text_password)).setText(password);
        login.findViewById(R.id.login_button_sign_in).performClick();
        // Mode 0 is MODE_PRIVATE. The session counts as stored once "LoggedIn" holds any value.
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
        if (!await(new Condition() {
            @Override
            public boolean holds() {
                return prefs.getString("LoggedIn", null) != null;
            }
        })) {
            throw new AssertionError("Sign-in of " + email + " did not complete");
        }
        // The second wait covers the first sync, which runs as further tasks after the session is
        // stored.
        awaitTasks();
        // The activity is taken through pause, stop and destroy so it does not linger into the
        // test's later steps.
        controller.pause().stop().destroy();
    }

    /**
     * Robolectric records the activities the app starts, but not those a framework
     * TaskStackBuilder starts (its startActivitiesAsUser path); a test with
     * {@code @Config(shadows = TestSupport.RecordedTaskStack.class)} sees those too.
     */
    @Implements(TaskStackBuilder.class)
    public static final class RecordedTaskStack {
        @RealObject
        private TaskStackBuilder builder;

        @Implementation
        protected void startActivities(Bundle options) {
            // Hands the builder's intents to the application's startActivities, where the shadow
            // application records them.
            RuntimeEnvironment.getApplication().startActivities(builder.getIntents(), options);
        }
    }

    /** The message of the dialog shown last (an AlertDialog of either kind), or null. */
    public static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the message view of a framework AlertDialog; no dialog, or a
        // dialog without that view, gives null.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null || message.getText() == null ? null : message.getText().toString();
    }

    /** The activities started since the last call, in the order started (a task stack gives each intent). */
    public static List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<>();
        // Each call removes the most recently started activity that is left. Adding at index 0
        // therefore restores start order, and the record is empty afterwards.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(0, intent);
        }
        return intents;
    }

    private static void closeDatabase() throws Exception {
        Class<?> holderType;
        try {
            holderType = Class.forName("com.torrino.companion.greendao.repository.DaoSessionHolder");
        } catch (ClassNotFoundException notBuilt) {
            return;
        }
        Object holder = getStatic(holderType, "instance");
        if (holder == null) {
            return;
        }
        // daoSession is read as a public field. When it is null, no session was created and there
        // is nothing to close.
        Object session = holderType.getField("daoSession").get(holder);
        if (session != null) {
            Object database = session.getClass().getMethod("getDatabase").invoke(session);
            database.getClass().getMethod("close").invoke(database);
        }
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class, not inherited ones;
        // setAccessible lets a private field be read or written.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
