/*
 * Installed as an uncaught exception handler, it turns a crash into a text report and schedules a
 * screen to show it. The handler writes the stack trace plus device and firmware fields into one
 * string and puts it in an intent extra that ExceptionActivity reads. It then asks the alarm
 * service to start that activity shortly afterwards and ends the process. The report reaches the
 * new process only through that extra, so the key used here must match the one the activity reads.
 */
package com.torrino.companion.modules.xerrorhandler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torrino.companion.Merlin;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String tag = getClass().getSimpleName();

    private final Context     context;
    /**
     * Appended once, after the last firmware line of the report.
     */
    private final String      newline;                

    /**
     * Constructs the crash handler.
     */
    public CrashHandler(Context context) {
        newline = "\n";
        this.context = context;
    }

    /**
     * Handles each uncaught exception: builds a report from the stack trace and
     * the device information, schedules ExceptionActivity to show it and exits
     * the process.
     */
    public final void uncaughtException(Thread t, Throwable e) {
        try {
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            final String errorReport = "************ CAUSE OF ERROR ************\n\n"
                    + stackTrace.toString()
                    + "\n************ DEVICE INFORMATION ***********\n"
                    + "Brand: "
                    + Build.BRAND
                    + "\n"
                    + "Device: "
                    + Build.DEVICE
                    + "\n"
                    + "Model: "
                    + Build.MODEL
                    + "\n"
                    + "Id: "
                    + Build.ID
                    + "\n"
                    + "Product: "
                    + Build.PRODUCT
                    + "\n"
                    + "\n************ FIRMWARE ************\n"
                    + "SDK: "
                    + Build.VERSION.SDK_INT
                    + "\n"
                    + "Release: "
                    + Build.VERSION.RELEASE
                    + "\n"
                    + "Incremental: "
                    + Build.VERSION.INCREMENTAL
                    + newline;

            Intent intent = new Intent(context, ExceptionActivity.class);
            intent.putExtra("ExceptionActivityError", errorReport);
            // NEW_TASK is needed because the start does not come from a running activity; the
            // clear flags drop the crashed task's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_ONE_SHOT lets this pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(Merlin
                    .getAppContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) Merlin.getAppContext().getSystemService(Context.ALARM_SERVICE);
            // restart application in 1000 millis
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            // Exiting right after scheduling ends the crashed process; the alarm is held by the
            // system alarm service, so it still fires afterwards.
            System.exit(2);
        } catch (Exception ex) {
            // Any failure while building or scheduling still ends the process with the same
            // status, but then no report screen follows.
            System.exit(2);
        }
    }
}
