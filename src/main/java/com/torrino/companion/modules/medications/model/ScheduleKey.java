/*
 * Gson-serialisable pair of schedule code and start time string. Its private fields have no
 * getters, so values come only from the constructor or from Gson.
 */
package com.torrino.companion.modules.medications.model;

import com.google.gson.annotations.SerializedName;

public final class ScheduleKey {
    @SerializedName("medScheduleCd")
    private String scheduleCode;
    @SerializedName("scheduleStartTime")
    private String startTime;

    public ScheduleKey() {
    }

    public ScheduleKey(String scheduleCode, String startTime) {
        this.scheduleCode = scheduleCode;
        this.startTime = startTime;
    }
}
