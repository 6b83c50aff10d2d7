package com.torrino.companion.modules.home.model;

import java.util.Date;

/**
 * Wrapper to hold various LastUpdate times for identified data.
 */
public final class LastUpdateTimes {

    @com.google.a.a.c(a ="loginLastUpdtDtm")
    public Date loginLastUpdtDtm;

    @com.google.a.a.c(a ="readingLastUpdtDtm")
    public Date readingLastUpdtDtm;

    @com.google.a.a.c(a ="messageLastUpdtDtm")
    public Date messageLastUpdtDtm;

    @com.google.a.a.c(a ="medicationLastUpdtDtm")
    public Date medicationLastUpdtDtm;

    @com.google.a.a.c(a ="medScheduleTimeLastUpdtDtm")
    public Date medScheduleTimeLastUpdtDtm;

    /**
     * syncUser uses this constructor and fills each field from the matching repository.
     */
    public LastUpdateTimes() {}

    /**
     * Sets every timestamp to null, which is the same state the no-argument constructor leaves.
     */
    public LastUpdateTimes(byte marker) {
        loginLastUpdtDtm = null;
        readingLastUpdtDtm = null;
        messageLastUpdtDtm = null;
        medicationLastUpdtDtm = null;
        medScheduleTimeLastUpdtDtm = null;
    }
}
