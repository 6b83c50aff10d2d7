/*
 * Handles every medication-reminder broadcast in one receiver and picks its path from the integer
 * stored under "reminder_notification_receiver_task". The default path either posts a
 * NightlySchedulerEvent or re-arms the daily alarm for one time of day and shows a heads-up
 * notification with Open and Snooze actions. Those actions come back to this receiver with task -2
 * and -1. All paths share notification id 9002. The snooze path reuses the daily alarm's request
 * code, so a snooze takes that alarm's place until it fires.
 */
package com.torrino.companion.service.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.torrino.companion.R;
import com.torrino.companion.util.DeviceHelper;
import com.torrino.companion.holder.NightlySchedulerEvent;
import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.medreminders.MedicationReminderActivity;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ReminderNotificationReceiver extends BroadcastReceiver {

    private final String tag = getClass().getSimpleName();

    /**
     * Times arrive as 24-hour text such as "08:00". A string in another form makes parseLocalTime
     * throw before any alarm is set.
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");

    /**
     * Parsed once to 10. A zero value would skip the offset in the snooze path and set the snooze
     * alarm for the current moment.
     */
    private static final int snoozeMinutes = Integer.valueOf("10");

    /**
     * Cancels the same id 9002 that the default path posts under, so one call clears whichever
     * reminder is showing.
     */
    private static void cancelReminderNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(9002);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without extras nothing happens, since every path reads its values from the bundle.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing key reads as 0, which falls to the default path. A fired snooze arrives
            // this way because the snooze path removes the key.
            int task = bundle.getInt("reminder_notification_receiver_task", 0);
            switch (task) {
                // Though listed first, default runs only for task values other than -2 and -1,
                // because Java matches case labels before falling back to it.
                default:
                    // Nightly-scheduler broadcasts only post the event; they arm no reminder and
                    // show no notification.
                    if (bundle.getBoolean("MedScheduleNightlyScheduler", false)) {
                        EventBus.getDefault().post(new NightlySchedulerEvent());
                    } else {
                        // Reads as 0 when absent. The value also serves as the alarm's request
                        // code below.
                        int timeEnum = bundle.getInt("medscheduletimeenum");
                        String time = bundle.getString("medscheduletimedate");
                        String timeName = bundle.getString("medscheduletimeenumname");

                        //reschedule the next reminder for this medication only if we have a valid time
                        if (StringUtils.isNotEmpty(time)) {

                            AlarmManager am = (AlarmManager) context
                                    .getSystemService(Context.ALARM_SERVICE);

                            //reschedule the next reminder notification while we are still running on time
                            Intent alarmIntent = new Intent(context, ReminderNotificationReceiver.class);

                            // The extras are copied before the task value is overwritten below, so
                            // the re-armed alarm keeps the incoming task value and returns to this
                            // default path.
                            alarmIntent.putExtras(bundle);

                            // Using the time-of-day id as the request code gives each time of day
                            // its own alarm. FLAG_UPDATE_CURRENT swaps in the newest extras, and
                            // setExact with a matching PendingIntent replaces the earlier alarm
                            // instead of adding another.
                            PendingIntent pi = PendingIntent.getBroadcast(context, timeEnum, alarmIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);


                            //We already have the time, and now we need to reformat it to align to
                            //the date/time library that we are using.
                            //Then we could track the next scheduled time based off the current time.
                            LocalTime tod = timeFormatter.parseLocalTime(time);

                            // withTime keeps today's date and takes the hour, minute, second and
                            // millis from the parsed time, so "08:00" becomes today at
                            // 08:00:00.000.
                            DateTime firedAt = DateTime.now().withTime(tod);

                            //today's reminder has fired, so the next one is at the same time tomorrow
                            //(a snooze firing after midnight finds that day's time still ahead, and keeps it)
                            if (!firedAt.isAfterNow()) {
                                // Example: the 08:00 reminder firing at 08:00:05 finds today's
                                // 08:00 already past, so it moves to 08:00 tomorrow. An exactly
                                // equal instant also moves, since isAfterNow is false for it.
                                firedAt = firedAt.plusDays(1);
                            }

                            // The alarm is armed even when the notification below is skipped.
                            am.setExact(AlarmManager.RTC_WAKEUP, firedAt.getMillis(), pi);

                            //show notification if the device is not disconnected
                            if (!new DeviceHelper(context).isLongDisconnected()) {

                                //open action
                                Intent openIntent = new Intent(context, ReminderNotificationReceiver.class);
                                // Open and snooze share this one bundle and write -2, then -1,
                                // into it. Each putExtras copies the values present at that
                                // moment, so the open intent keeps -2.
                                bundle.putInt("reminder_notification_receiver_task", -2);
                                openIntent.putExtras(bundle);
                                // The fixed request codes 9012 and 9010 give one Open and one
                                // Snooze PendingIntent across all times of day.
                                // FLAG_UPDATE_CURRENT refills them with this reminder's bundle,
                                // matching the single notification id.
                                PendingIntent openPendingIntent = PendingIntent.getBroadcast(context, 9012, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                //snooze action
                                Intent snoozeIntent = new Intent(context, ReminderNotificationReceiver.class);
                                bundle.putInt("reminder_notification_receiver_task", -1);
                                snoozeIntent.putExtras(bundle);
                                PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, 9010, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.abbott_logo);
                                // Posting under id 9002 replaces any reminder notification still
                                // showing, so only the latest one stays visible.
                                notificationManager.notify(9002, new NotificationCompat.Builder(context)
                                        .setContentTitle(context.getString(R.string.label_gb_mymerlin))
                                        .setContentText(context.getString(R.string.label_gb_med_reminder))
                                        .setLargeIcon(bitmap)
                                        .setSmallIcon(R.mipmap.abbott_logo)
                                        .setWhen(System.currentTimeMillis())
                                        .setSound(uri)
                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.label_gb_med_reminder)))
                                        .setPriority(Notification.PRIORITY_HIGH) //will show as heads up. Must apply to all notification that we want it to be heads up.
                                        .addAction(R.drawable.ic_open, context.getString(R.string.label_gb_reminder_open), openPendingIntent)
                                        .addAction(R.drawable.ic_snooze, context.getString(R.string.label_gb_reminder_snooze), snoozePendingIntent)
                                        .setAutoCancel(true)
                                        .build());
                            }
                        }
                    }
                    break;

                //we got an open request. show the medication reminder screen for this time of day.
                case -2:
                    // setAutoCancel does not cover action taps, so the notification is cleared
                    // here by its id.
                    ReminderNotificationReceiver.cancelReminderNotification(context);

                    int medScheduleTimeEnum = bundle.getInt("medscheduletimeenum");
                    // The stored id is turned back into a TimeOfDay, and its string form is passed
                    // to the activity.
                    TimeOfDay timeOfDay = TimeOfDay.getById(medScheduleTimeEnum);
                    Intent activityIntent = new Intent(context, MedicationReminderActivity.class);
                    activityIntent.putExtra("med_schedule_time_enum", timeOfDay.toString());
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // Builds the activity's declared parent chain beneath it, so Back from the
                    // reminder screen goes to that parent.
                    stackBuilder.addParentStack(MedicationReminderActivity.class);
                    stackBuilder.addNextIntent(activityIntent);
                    stackBuilder.startActivities();
                    break;

                //we got a snooze request. we alarm that snooze request for n minutes from right now.
                case -1:
                    cancelReminderNotification(context);

                    medScheduleTimeEnum = bundle.getInt("medscheduletimeenum");
                    timeOfDay = TimeOfDay.getById(medScheduleTimeEnum);
                    activityIntent = new Intent(context, ReminderNotificationReceiver.class);
                    // Without the task key the snoozed alarm reads task 0 and takes the default
                    // path. That path re-arms the daily alarm and shows the notification again.
                    bundle.remove("reminder_notification_receiver_task");
                    activityIntent.putExtras(bundle);
                    // This has the same component and request code as the daily alarm for this
                    // time of day, so setExact below replaces that alarm.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, medScheduleTimeEnum, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    DateTime dateTime = DateTime.now();
                    // Example: a snooze tapped at 08:03 sets the alarm for 08:13, and at 08:13 the
                    // default path arms 08:00 tomorrow.
                    if (snoozeMinutes != 0) {
                        //add the snooze minutes through the chronology's minutes duration field
                        dateTime = dateTime.withMillis(dateTime.getChronology().minutes().add(dateTime.getMillis(), snoozeMinutes));
                    }
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, dateTime.getMillis(), pendingIntent);

                    break;
            }
        }
    }

}
