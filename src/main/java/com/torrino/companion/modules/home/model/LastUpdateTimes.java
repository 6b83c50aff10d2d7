/*
 * Carries five dates that syncUser reads from the login, reading, message, medication and schedule
 * repositories and passes to fetchHomeData; the serialized names give the request keys.
 */
package com.torrino.companion.modules.home.model;

import com.google.gson.annotations.SerializedName;
import java.util.Date;

/**
 * Wrapper to hold various LastUpdate times for identified data.
 */
public final class LastUpdateTimes {

    @SerializedName("loginLastUpdtDtm")
    public Date loginLastUpdtDtm;

    @SerializedName("readingLastUpdtDtm")
    public Date readingLastUpdtDtm;

    @SerializedName("messageLastUpdtDtm")
    public Date messageLastUpdtDtm;

    @SerializedName("medicationLastUpdtDtm")
    public Date medicationLastUpdtDtm;

    @SerializedName("medScheduleTimeLastUpdtDtm")
    public Date medScheduleTimeLastUpdtDtm;

    public LastUpdateTimes() {}

    /**
     * Sets every date to null, the same state the no-argument constructor leaves; the marker is
     * not read.
     */
    public LastUpdateTimes(byte marker) {
        loginLastUpdtDtm = null;
        readingLastUpdtDtm = null;
        messageLastUpdtDtm = null;
        medicationLastUpdtDtm = null;
        medScheduleTimeLastUpdtDtm = null;
    }
}
