/*
 * Runs once per process start: it keeps the application context in a static field, starts reminder
 * scheduling and routes uncaught exceptions on every thread to CrashHandler. The static accessors
 * then serve that context and a flag held only in memory, which is false again after each process
 * restart.
 */
package com.torrino.companion;

import android.app.Application;
import android.content.Context;

import com.torrino.companion.modules.xerrorhandler.CrashHandler;
import com.torrino.companion.service.reminder.ReminderScheduler;

/**
 * The application. It keeps the application context for code that has none at hand, installs the
 * crash handler and remembers, for this process only, that the server's certificate has expired.
 */
public class Merlin extends Application {

    private static Context appContext;

    // Set when a request fails on an expired certificate; sign-in then blocks with an upgrade notice.
    private static volatile boolean appDisabled;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before ReminderScheduler.start, so getAppContext returns this context during that
        // call; before onCreate it returns null.
        appContext = getApplicationContext();
        ReminderScheduler.start(appContext);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void disableApp() {
        // Nothing here sets the flag back to false.
        appDisabled = true;
    }

    public static boolean isAppDisabled() {
        return appDisabled;
    }
}
