/*
 * Builds a secure request that carries a Bearer token and whose URL path holds the user and
 * notification ids; nothing is sent until the task is executed.
 */
package com.torrino.companion.api;

import android.content.Context;

import com.torrino.companion.api.response.ServerMessage;

/**
 * Tells the server that the device got the push notification notificationId of the user userId;
 * answers with a ServerMessage.
 */
public final class NotificationAckTask extends ServerRequests.ServerTask {

    public NotificationAckTask(ServerRequests serverRequests, Context context, String userId, String notificationId, ResultCallback callback) {
        super(serverRequests, context, ApiClient.Endpoint.NOTIFICATION_DEVICE_ACK, true, ServerMessage.class, callback);
        // Both ids only fill path placeholders; body stays null, so the request is sent without
        // one.
        key("userIdKey", userId).key("notificationIdKey", notificationId);
    }
}
