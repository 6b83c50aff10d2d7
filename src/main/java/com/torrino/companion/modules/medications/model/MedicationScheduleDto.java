/*
 * Gson-mapped schedule time record in which each field reads the JSON key named in its annotation;
 * timestamps and ids stay unparsed strings.
 */
package com.torrino.companion.modules.medications.model;

import com.google.gson.annotations.SerializedName;

public class MedicationScheduleDto {
    @SerializedName("lastUpdateDtm")
    public String lastUpdated;
    @SerializedName("scheduleStartTime")
    public String startTime;
    @SerializedName("medScheduleCd")
    public String timeSrcCd;
    @SerializedName("medScheduleTimeSrcId")
    public String timeSourceId;
}
