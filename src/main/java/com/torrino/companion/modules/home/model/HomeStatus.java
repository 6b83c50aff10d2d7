/*
 * Holds int constants only: READING_RECEIVED is 0 and READING_DUE is 1. They are compared as plain
 * ints.
 */
package com.torrino.companion.modules.home.model;

/**
 * The reading notice on the landing fragment: today's reading received, or still due.
 */
public final class HomeStatus {

    public static final int READING_RECEIVED = 0;

    public static final int READING_DUE = 1;
}
