package com.torrino.companion.modules.medadjustment;

import android.content.Context;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.service.notification.NotificationStatus;

/**
 * Sends the acknowledgement for a medication-adjustment message. Only onError and onFailure
 * reach the caller's MessageCallback; onStart and onResult never call it.
 */
public final class MedAdjustmentAckSender implements AckSender {
    private final String logTag = getClass().getSimpleName();
    private AckCallbacks callbacks = null;
    private ApiService client;

    MedAdjustmentAckSender(AckCallbacks callbacks) {
        this.callbacks = callbacks;

        this.client = new ServerRequests();
    }

    @Override
    public final void sendAck(Context context, final Long messageId, final MessageCallback callback) {

        // The message is marked VIEWED and saved locally before the request is sent, so it stays
        // VIEWED whatever the server answers.
        MessageRepository messageRepository = MessageRepository.getInstance(context);

        Message message = messageRepository.findById(messageId);

        // Mark the message as viewed.
        message.status = NotificationStatus.VIEWED.toString();

        // Persist the message status.
        messageRepository.saveMessage(message);

        // Send the acknowledgement for the current login and the message.
        Login login = LoginRepository.getInstance(context).getCurrentLogin();

        // Both ids go to the request as decimal strings, taken from the current login and the
        // given message.
        this.client.acknowledgeMessage(context, String.valueOf(login.id), String.valueOf(messageId), false, new ResultCallback<Object>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onError(String result) {
                // The caller receives the raw result string as the error text.
                callback.onError(result);
            }
            @Override
            public void onFailure() {
                callback.onDone();
            }
        });
    }
}
