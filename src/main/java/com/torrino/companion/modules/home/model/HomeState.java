/*
 * Holds int constants only: FALLBACK is 0 and CARDS is 1. They are compared as plain ints.
 */
package com.torrino.companion.modules.home.model;

/**
 * Which fragment the home screen shows: the message cards when new messages wait, else the
 * landing fragment.
 */
public final class HomeState {

    public static final int FALLBACK = 0;

    public static final int CARDS = 1;
}
