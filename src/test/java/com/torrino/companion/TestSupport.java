package com.torrino.companion;

import androidkeystore.AndroidKeyStoreProvider;

import org.greenrobot.eventbus.EventBus;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.Permission;
import java.util.Collections;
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
     * The app's crash handler ends the process; in the test JVM the exit is refused, so a crash
     * fails the test instead of the whole run.
     */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    /** Installs the AndroidKeyStore stand-in, and refuses the process exit. */
    public static void setUp() {
        AndroidKeyStoreProvider.install();
        if (!(System.getSecurityManager() instanceof NoExit)) {
            System.setSecurityManager(new NoExit());
        }
    }

    /** Closes the database and clears the app's static state. */
    public static void tearDown() throws Exception {
        closeDatabase();
        for (String[] singleton : SINGLETONS) {
            Class<?> type;
            try {
                type = Class.forName(singleton[0]);
            } catch (ClassNotFoundException notBuilt) {
                continue;
            }
            for (int i = 1; i < singleton.length; i++) {
                setStatic(type, singleton[i], null);
            }
        }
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
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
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
                if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    return false;
                }
                shadowOf(getMainLooper()).idle();
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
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
        Object session = holderType.getField("daoSession").get(holder);
        if (session != null) {
            Object database = session.getClass().getMethod("getDatabase").invoke(session);
            database.getClass().getMethod("close").invoke(database);
        }
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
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
