/*
 * Gson serializes this for the request. reason holds a DeclineReason name, and medicationIds holds
 * the ids of the declined medications.
 */
package com.torrino.companion.modules.medadjustment.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The medications the patient declines for a medication change message, with the reason.
 */
public final class ReconciliationRequest {

    @SerializedName("reason")
    public String reason;

    /**
     * A primitive long, so it is sent as 0 if it is never set.
     */
    @SerializedName("messageIndexId")
    public long messageIndexId;

    @SerializedName("medicationIds")
    public List<String> medicationIds;
}
