/*
 * Gson fills it as one element of MedChangeAck.medSchedules. Every value stays text, so callers
 * parse the ids as long themselves and must handle text that is not a number.
 */
package com.torrino.companion.modules.medadjustment.model;

import com.google.gson.annotations.SerializedName;

/**
 * A medication's schedule at one schedule time, as the server sends it. The ids are long values
 * in text; frequency carries the medication's id.
 */
public final class MedScheduleInput {

    @SerializedName("medScheduleSrcId")
    public String id;

    @SerializedName("medScheduleTimeSrcId")
    public String medScheduleTimeId;

    @SerializedName("lastUpdateDtm")
    public String lastUpdateDtm;

    @SerializedName("medicationSrcId")
    public String frequency;
}
