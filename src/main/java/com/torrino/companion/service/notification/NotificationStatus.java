/*
 * Declares four constants that have no fields or methods beyond the enum defaults.
 */
package com.torrino.companion.service.notification;

public enum NotificationStatus {

    VIEWED, NEW, INVALID, REPLACED;

}
