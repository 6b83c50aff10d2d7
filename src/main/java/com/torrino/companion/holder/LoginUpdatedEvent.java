package com.torrino.companion.holder;

/**
 * Carries no data
 */
public final class LoginUpdatedEvent {
}
