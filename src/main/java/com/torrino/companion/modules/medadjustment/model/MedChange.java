/*
 * Gson maps the message JSON onto these public fields through the SerializedName keys. A Java name
 * can differ from its key: doseType reads medicationChangeType, and startDate reads changeDate.
 * Every value, dates and numbers included, stays text until a reader parses it. Detail must stay a
 * static nested class, because Gson cannot create a non-static inner class on its own.
 */
package com.torrino.companion.modules.medadjustment.model;

import com.google.gson.annotations.SerializedName;

/**
 * The content of a medication change message: the change type, the medication before the change
 * (absent for a new medication) and after it. The message keeps it as JSON, which the history
 * screen reads back key by key, so every key is kept.
 */
public final class MedChange {

    /** MedChangeDoseType code. */
    @SerializedName("medicationChangeType")
    public String doseType;

    /**
     * Gson leaves this null when oldMedChange is missing from the JSON, so readers must check it
     * before use.
     */
    @SerializedName("oldMedChange")
    public Detail oldChange;

    @SerializedName("newMedChange")
    public Detail newChange;

    /**
     * One side of the change. Dates of the change are "yyyy-MM-dd".
     */
    public static final class Detail {

        @SerializedName("medicationId")
        public String medicationId;

        @SerializedName("drugName")
        public String name;

        @SerializedName("tradeName")
        public String tradeName;

        @SerializedName("medCreateDTM")
        public String createDate;

        @SerializedName("displayDate")
        public String displayDate;

        /**
         * Same "0" or "1" text as MedChangeAck.prnFlag, where "1" marks a medication taken as
         * needed.
         */
        @SerializedName("prnFlag")
        public String prnFlag;

        @SerializedName("medicationChangeId")
        public String medicationChangeId;

        /** MedChangeType code. */
        @SerializedName("adjustmentCd")
        public String changeType;

        /**
         * Filled from changeDate, the first day the change is in effect.
         */
        @SerializedName("changeDate")
        public String startDate;

        /**
         * Filled from stopDate. A TEMPORARY change runs up to this day.
         */
        @SerializedName("stopDate")
        public String endDate;

        @SerializedName("dosage")
        public String dose;

        @SerializedName("medUnitCd")
        public String doseUnit;

        @SerializedName("dosageQuantity")
        public String doseAmount;

        @SerializedName("dosageFormUnitCd")
        public String doseForm;

        /** MedicationForm code. */
        @SerializedName("medFrequency")
        public String frequency;

        @SerializedName("comments")
        public String comments;

        /**
         * Filled from frequencyDesc, not from a key named like the field.
         */
        @SerializedName("frequencyDesc")
        public String clinicInstruction;

        @SerializedName("lastUpdtDtm")
        public String lastUpdtDtm;
    }
}
