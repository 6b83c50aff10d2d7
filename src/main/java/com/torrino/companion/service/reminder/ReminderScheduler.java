/*
 * Every event leads to the same full pass in schedule. The pass reloads MedReminderManager from
 * the database, then reads each time of day's stored schedule time and either arms or cancels that
 * time of day's broadcast. Because every pass works from stored data and the current time alone,
 * running it again gives the same alarms. The pass ends by arming the nightly broadcast with
 * request code 0 and the same intent each time, so it replaces the earlier nightly alarm.
 */
package com.torrino.companion.service.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torrino.companion.greendao.MedScheduleTime;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.holder.BooleanHolder;
import com.torrino.companion.holder.MedScheduleTimesChangedEvent;
import com.torrino.companion.holder.MedSchedulesChangedEvent;
import com.torrino.companion.holder.NightlySchedulerEvent;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.medreminders.MedReminderManager;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Arms the first reminder alarm of each time of day that has medications, and a nightly alarm that
 * arms them again. The alarms carry the extras ReminderNotificationReceiver reads and use the time
 * of day's id as request code, as its own re-arming and snooze do, so arming replaces the pending
 * alarm. Events are handled after the posting code has run, so a sync has stored all it brought.
 */
public final class ReminderScheduler {

    private final Context context;

    private ReminderScheduler(Context context) {
        this.context = context;
    }

    /**
     * Registers a scheduler for the events that change the medications or their schedule times.
     */
    public static void start(Context context) {
        // Each call registers one more instance, and every registered instance runs a full pass
        // for each event.
        EventBus.getDefault().register(new ReminderScheduler(context));
    }

    /**
     * True when medications were stored; false once the device has been offline too long.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMedicationsChanged(BooleanHolder holder) {
        // When holder.enabled is false, the pass cancels every time-of-day alarm but still arms
        // the nightly one.
        schedule(holder.enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onScheduleTimesChanged(MedScheduleTimesChangedEvent event) {
        schedule(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSchedulesChanged(MedSchedulesChangedEvent event) {
        schedule(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNightly(NightlySchedulerEvent event) {
        schedule(true);
    }

    /**
     * Arms each time of day that has medications at its next "HH:mm" schedule time and cancels the
     * others (all of them when not enabled); then arms the nightly run for the coming midnight.
     */
    private void schedule(boolean enabled) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Reloaded first, so the bucket list below reflects what the event's sender has just
        // stored.
        MedReminderManager.getInstance().refreshFromDB(context);
        // Names of the times of day that have medications. A time of day missing from this list
        // has its alarm cancelled.
        List<String> buckets = Arrays.asList(MedReminderManager.getInstance().getBucketsWithMedications());
        for (TimeOfDay timeOfDay : TimeOfDay.values()) {
            MedScheduleTime scheduleTime = MedScheduleTimeRepository.getInstance(context).findByName(timeOfDay.name());
            Intent intent = new Intent(context, ReminderNotificationReceiver.class);
            intent.putExtra("medscheduletimeenum", timeOfDay.getId());
            // Null only when no schedule time is stored, and then the intent serves only to
            // cancel.
            intent.putExtra("medscheduletimedate", scheduleTime == null ? null : scheduleTime.scheduleStartTime);
            intent.putExtra("medscheduletimeenumname", timeOfDay.name());
            // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent. An alarm that
            // is already pending therefore fires with this pass's schedule time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, timeOfDay.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (enabled && scheduleTime != null && buckets.contains(timeOfDay.name())) {
                // This is today's date at the stored time, with seconds zeroed. The formatter
                // throws on text that is not in HH:mm form.
                DateTime next = DateTime.now().withTime(DateTimeFormat.forPattern("HH:mm").parseLocalTime(scheduleTime.scheduleStartTime));
                // A time that has already passed moves to the next day. At 09:30, a schedule time
                // of 08:00 arms tomorrow at 08:00, while 10:00 arms today. setExact fires once, so
                // each day's alarm needs a later pass to arm it again.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, (next.isAfterNow() ? next : next.plusDays(1)).getMillis(), pendingIntent);
            } else {
                // Cancel matches the pending intent by request code and receiver class, with the
                // extras ignored. It therefore removes an alarm armed by any earlier pass.
                alarmManager.cancel(pendingIntent);
            }
        }
        Intent nightly = new Intent(context, ReminderNotificationReceiver.class).putExtra("MedScheduleNightlyScheduler", true);
        // This is the start of the next day in the default time zone. At 22:15 it arms 00:00 of
        // the following date, and a pass at 00:00:01 arms the midnight a day later.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, DateTime.now().plusDays(1).withTimeAtStartOfDay().getMillis(),
                PendingIntent.getBroadcast(context, 0, nightly, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
