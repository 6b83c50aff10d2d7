package com.torrino.companion.service.notification;

import com.google.a.a.c;

/**
 * Both fields are object types, so either may be left null.
 */
public class NotificationPayload {

    /**
     * Notification type
     */
    @c(a = "notificationType")
    public String notificationType;

    /**
     * Notification identifier
     */
    @c(a = "notificationId")
    public Integer notificationId;
}
