package com.torrino.companion.modules.medadjustment;

import android.content.Context;

/**
 * Sends the acknowledgement for a medication-adjustment message. Only onError and onFailure
 * reach the caller's MessageCallback; onStart and onResult never call it.
 */
public final class MedAdjustmentAckSender implements ContactFetcher {
    private final String logTag = getClass().getSimpleName();
    private AckCallbacks callbacks = null;
    private com.torrino.companion.api.ApiService client;

    MedAdjustmentAckSender(AckCallbacks callbacks) {
        this.callbacks = callbacks;

        this.client = new com.torrino.companion.api.ServerRequests();
    }

    @Override
    public final void fetchContact(Context context, final Long messageId, final MessageCallback callback) {

        // The message is marked VIEWED and saved locally before the request is sent, so it stays
        // VIEWED whatever the server answers.
        com.torrino.companion.greendao.repository.MessageRepository messageDao = com.torrino.companion.greendao.repository.MessageRepository.getInstance(context);

        com.torrino.companion.greendao.Message message = messageDao.findById(messageId);

        // Mark the message as viewed.
        message.status = com.torrino.companion.service.notification.NotificationStatus.VIEWED.toString();

        // Persist the message status.
        messageDao.saveMessage(message);

        // Send the acknowledgement for the current login and the message.
        com.torrino.companion.greendao.Login login = com.torrino.companion.greendao.repository.LoginRepository.getInstance(context).getCurrentLogin();

        // Both ids go to the request as decimal strings, taken from the current login and the
        // given message.
        this.client.acknowledgeMessage(context, String.valueOf(login.id), String.valueOf(messageId), false, new com.torrino.companion.api.ResultCallback<Object>() {
            @Override
            public void onStart() {
                new StringBuilder("Message Ack is sent successfully for MessageId:").append(String.valueOf(messageId));
            }
            @Override
            public void onResult(Object result) {
                // Results that are not a ServerMessage fall through with no effect.
                if (result instanceof com.torrino.companion.api.response.ServerMessage) {
                    com.torrino.companion.api.response.ServerMessage serverMessage = (com.torrino.companion.api.response.ServerMessage) result;

                    // The info field is checked before the error field, so a "Success" info wins
                    // even when error is also set.
                    if ("Success".equalsIgnoreCase(serverMessage.info)) {
                        new StringBuilder("Message Ack is sent successfully for MessageId:").append(String.valueOf(messageId));
                    } else if ("System Error".equalsIgnoreCase(serverMessage.error)) {
                        new StringBuilder("Message Ack failed for MessageId:").append(String.valueOf(messageId));
                    } else {
                        new StringBuilder("Unhandled Message Ack failed for MessageId:").append(String.valueOf(messageId));
                    }
                }
            }

            @Override
            public void onError(String result) {
                new StringBuilder("Message Ack post failed for MessageId:").append(String.valueOf(messageId));

                // The caller receives the raw result string as the error text.
                callback.onError(result);
            }
            @Override
            public void onFailure() {
                new StringBuilder("Message Ack post is unauthorized for MessageId:").append(String.valueOf(messageId));

                callback.onDone();
            }
        });
    }
}
