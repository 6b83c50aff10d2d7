/*
 * Declares the two constants PULN and PUSN, which carry no further data or behavior.
 */
package com.torrino.companion.service.notification;

public enum PushType {

    PULN,
    PUSN
}
