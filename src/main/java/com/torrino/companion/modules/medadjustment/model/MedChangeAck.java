/*
 * Gson fills the fields from the server JSON through the SerializedName keys. Several field names
 * do not match their key, so map a value by its key. For example, dosage holds tradeName, route
 * holds comments, reason holds frequencyDesc and note holds dosageFormUnitCd. Nothing is parsed
 * here.
 */
package com.torrino.companion.modules.medadjustment.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A medication with its current change and schedules, as the server sends it on sync and in reply
 * to a change acknowledgement. The keys are those of a medication change message (see MedChange).
 * Ids and numbers arrive as text; dates are "yyyy-MM-dd:HH:mm:ss" in UTC, except changeStartDate
 * and changeDate, which are "yyyy-MM-dd".
 */
public final class MedChangeAck {

    /**
     * The medication's id as text. Callers parse it to a long themselves.
     */
    @SerializedName("medicationId")
    public String medicationSrcId;

    @SerializedName("drugName")
    public String drugName;

    /** Trade name. */
    @SerializedName("tradeName")
    public String dosage;

    @SerializedName("medCreateDTM")
    public String startDate;

    /** "0", or "1" for a medication taken as needed. */
    @SerializedName("prnFlag")
    public String prnFlag;

    @SerializedName("displayDate")
    public String endDate;

    @SerializedName("medicationChangeId")
    public String medicationChangeSrcId;

    /** MedChangeType code. */
    @SerializedName("adjustmentCd")
    public String changeName;

    @SerializedName("dosage")
    public String dose;

    @SerializedName("medUnitCd")
    public String unit;

    /** MedicationForm code. */
    @SerializedName("medFrequency")
    public String frequencyCd;

    /** The first day the change is in effect. */
    @SerializedName("changeDate")
    public String changeStartDate;

    @SerializedName("comments")
    public String route;

    @SerializedName("frequencyDesc")
    public String reason;

    /** The day the change stops. */
    @SerializedName("stopDate")
    public String changeDate;

    @SerializedName("lastUpdtDtm")
    public String lastUpdtDtm;

    /**
     * The amount per dose, taken from dosageQuantity, as text.
     */
    @SerializedName("dosageQuantity")
    public String newDose;

    /** DosageForm code. */
    @SerializedName("dosageFormUnitCd")
    public String note;

    /**
     * One MedScheduleInput per schedule time. A missing medSchedules key leaves this null rather
     * than an empty list.
     */
    @SerializedName("medSchedules")
    public List<MedScheduleInput> medSchedules;
}
