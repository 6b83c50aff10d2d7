/*
 * Receives GCM push messages and, for one push type, pulls fresh home data from the server and
 * stores it locally. onMessageReceived parses the JSON under the "message" key into a payload and
 * picks an action from its type; it swallows any exception raised during parsing or dispatch.
 * doUpdate gathers the latest update times held by five repositories and sends them, with the user
 * id and today's date, to fetchHomeData. It leaves the rest to a callback. That callback saves
 * each non-empty list, raises a notification when messages arrive, refreshes the compatibility
 * data and finally acknowledges the push to the server with its notification id.
 */
package com.torrino.companion.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.torrino.companion.Merlin;
import com.torrino.companion.R;
import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.NotificationAckTask;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.mapper.MessageMapper;
import com.torrino.companion.greendao.mapper.PatientMapper;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MedScheduleTimeRepository;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.greendao.repository.ReadingRepository;
import com.torrino.companion.modules.compatibility.CompatibilityManager;
import com.torrino.companion.modules.home.HomeActivity;
import com.torrino.companion.modules.home.model.HomeResponse;
import com.torrino.companion.modules.home.model.LastUpdateTimes;
import com.torrino.companion.modules.home.model.MessageItem;
import com.torrino.companion.modules.home.model.ReadingItem;
import com.torrino.companion.modules.medadjustment.model.MedChangeAck;
import com.torrino.companion.modules.medications.model.MedicationScheduleDto;
import com.torrino.companion.service.notification.NotificationPayload;
import com.torrino.companion.service.notification.NotificationStatus;
import com.torrino.companion.service.notification.PushType;
import com.torrino.companion.util.DateUtils;

import java.util.Date;
import java.util.List;

public class GCMNotificationListenerService extends GcmListenerService {

    final         String  tag = getClass().getSimpleName();
    /**
     * Set on every received message; the callback reads it later to find the current login for the
     * acknowledgement.
     */
    Context appContext;

    @Override
    public final void onMessageReceived(String from, Bundle data) {
        try {
            appContext = this.getApplicationContext();
            // A missing key gives null, Gson's fromJson then returns null, and reading the
            // payload's type throws into the catch below.
            String receivedMessages = data.getString("message");


            final Gson gson = new Gson();
            final NotificationPayload payload = gson.fromJson(receivedMessages, NotificationPayload.class);

            // valueOf throws for null or for a name that is not in PushType, and both end in the
            // catch.
            final PushType notificationType = PushType.valueOf(payload.notificationType);
            final Integer notificationId = payload.notificationId;
            switch (notificationType) {
                // This type is accepted and ignored.
                case PUSN :
                    break;
                case PULN :
                    // Only this type triggers a data pull.
                    doUpdate(appContext, notificationId);
                    break;
            }
        } catch (Exception ex) {
        }
    }

    private void doUpdate(final Context context, final Integer notificationId) {
        final LoginRepository loginRepository = LoginRepository.getInstance(context);
        final Login login = loginRepository.getCurrentLogin();

        // Each date marks the newest record of its kind held locally, and all of them travel in
        // LastUpdateTimes with the request.
        final Date latestLoginDate = loginRepository.getLastLoginDate();
        final Date latestMsgUpdtDtm = MessageRepository.getInstance(context).getLastMessageDate();
        final Date latestReadingUpdtDtm = ReadingRepository.getInstance(context).getLastReadingDate();
        final Date latestMedUpdtDtm = MedicationRepository.getInstance(context).getLastUpdateDate();
        final Date latestMedScheduleUpdtDtm = MedScheduleTimeRepository.getInstance(context).getLastUpdateDate();

        final LastUpdateTimes lastUpdateTimes = new LastUpdateTimes();
        lastUpdateTimes.loginLastUpdtDtm = latestLoginDate;
        lastUpdateTimes.messageLastUpdtDtm = latestMsgUpdtDtm;
        lastUpdateTimes.readingLastUpdtDtm = latestReadingUpdtDtm;
        lastUpdateTimes.medicationLastUpdtDtm = latestMedUpdtDtm;
        lastUpdateTimes.medScheduleTimeLastUpdtDtm = latestMedScheduleUpdtDtm;

        final ApiService apiService = new ServerRequests();

        // Today's date on the device, formatted as a four-digit year, month and day joined by
        // hyphens.
        final String localDate = DateUtils.toLocalDate(new Date()).toString("yyyy-MM-dd");
        // The answer arrives through onResult; only a HomeResponse, which carries the data, is used.
        final ResultCallback<Object> listener = new ResultCallback<Object>() {
            @Override
            public final void onError(String exception) {

            }

            @Override
            public final void onResult(Object result) {
                if (result instanceof HomeResponse) {
                    HomeResponse response = (HomeResponse) result;

                    // A returned user replaces the stored login before anything below reads it.
                    if (response.user != null) {
                        final PatientMapper patientMapper = new PatientMapper();
                        final Login patient = patientMapper.toPatient(response.user);
                        LoginRepository.getInstance(context).saveLogin(patient);
                    }

                    List<MessageItem> messages = response.messages;
                    // A null list and an empty list both leave the stored messages untouched.
                    if (response.messages != null) {

                        if (messages.isEmpty()) {

                        } else {
                            MessageMapper messageMapper = new MessageMapper();
                            List<Message> messageList = messageMapper.toMessageList(messages);

                            MessageRepository messageRepository = MessageRepository.getInstance(context);
                            messageRepository.saveMessages(messageList);

                            // Tells any listening screen to show the message card.
                            Intent intent = new Intent("com.torrino.companion.modules.service.ACTION_SHOW_MESSAGE_CARD");
                            sendBroadcast(intent);

                            // Read again after the save above, so it reflects any user data just
                            // returned.
                            final Login login = loginRepository.getCurrentLogin();
                            // From here on, context is the service itself, shadowing the method
                            // parameter.
                            Context context = GCMNotificationListenerService.this;
                            final String messageStatus = NotificationStatus.NEW.toString();
                            final boolean medications = login.medicationEnabled;
                            final boolean readings = login.readingEnabled;
                            // Counts every stored message still in NEW status, not just this
                            // batch; the count becomes the notification's number.
                            final int messageCount = (int) messageRepository.countByStatus(messageStatus);

                            Intent contextIntent = new Intent(context, HomeActivity.class);
                            // Tapping the notification opens HomeActivity; FLAG_ONE_SHOT stops
                            // this pending intent from firing a second time.
                            final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, contextIntent, PendingIntent.FLAG_ONE_SHOT);

                            final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                    .setContentTitle(Merlin.getAppContext().getString(R.string.label_gb_mymerlin))
                                    .setContentText(Merlin.getAppContext().getString(R.string.label_gb_message_card_notification))
                                    .setSmallIcon(R.mipmap.abbott_logo)
                                    .setContentIntent(resultPendingIntent)
                                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                                    .setNumber(messageCount)
                                    .setColor(context.getResources().getColor(R.color.gold))
                                    .setAutoCancel(true);

                            // A fixed id means each new message notification replaces the previous
                            // one instead of stacking.
                            mNotifyManager.notify(9001, builder.build());
                        }
                    }

                    // Readings, medications and schedule times follow the same rule as messages:
                    // they are stored only when the list is present and non-empty.
                    List<ReadingItem> reading = response.readings;
                    if (response.readings != null) {
                        if (reading.isEmpty()) {

                        } else {
                            ReadingRepository.getInstance(context).insertReadings(reading);
                        }
                    }

                    List<MedChangeAck> medication = response.medications;
                    if (response.medications != null) {
                        if (medication.isEmpty()) {

                        } else {
                            MedicationRepository.getInstance(context).insertMedications(medication);
                        }
                    }

                    List<MedicationScheduleDto> scheduleTimes = response.medScheduleTimes;
                    if (response.medScheduleTimes != null) {
                        if (scheduleTimes.isEmpty()) {

                        } else {
                            MedScheduleTimeRepository.getInstance(context).insertScheduleTimes(scheduleTimes);
                        }
                    }

                    // A missing compatibility section clears the stored compatibility state
                    // instead of keeping the old one.
                    if (response.compatibilityResponse == null) {
                        CompatibilityManager.clear();
                    } else {
                        CompatibilityManager.update(response.compatibilityResponse);
                    }

                    final ServerRequests serverRequests = new ServerRequests();
                    // Uses the field set in onMessageReceived and the login as it stands after the
                    // save above.
                    final String userId = String.valueOf(LoginRepository.getInstance(appContext).getCurrentLogin().id);
                    // A null notification id becomes the text "null" here.
                    final String pushNotificationId = String.valueOf(notificationId);

                    // The ack's answer is not used.
                    final ResultCallback<Object> listener = new ResultCallback<Object>() {
                        @Override
                        public final void onError(String exception) {
                        }

                        @Override
                        public final void onResult(Object output) {
                        }

                        @Override
                        public final void onStart() {
                        }

                        @Override
                        public final void onFailure() {
                        }
                    };

                    final NotificationAckTask task = new NotificationAckTask(serverRequests, GCMNotificationListenerService.this, userId, pushNotificationId, listener);
                    // Runs on the shared thread pool rather than the default serial executor, so
                    // it does not wait behind other tasks.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                }
            }

            @Override
            public final void onStart() {

            }

            @Override
            public final void onFailure() {

            }

        };

        // login.id throws when no login is stored; the exception then propagates to
        // onMessageReceived, whose catch absorbs it.
        apiService.fetchHomeData(context, String.valueOf(login.id), false, localDate, lastUpdateTimes, listener);
    }


}
