/*
 * Holds a type string and an integer identifier, which Gson maps by the serialized names given on
 * each field.
 */
package com.torrino.companion.service.notification;

import com.google.gson.annotations.SerializedName;

public class NotificationPayload {

    /**
     * Notification type
     */
    @SerializedName("notificationType")
    public String notificationType;

    /**
     * Notification identifier
     */
    @SerializedName("notificationId")
    public Integer notificationId;
}
