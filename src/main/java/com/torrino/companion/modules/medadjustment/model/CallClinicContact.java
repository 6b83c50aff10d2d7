/*
 * Gson fills the three text fields from the keys named in SerializedName. A part that is missing
 * from the JSON stays null, so callers check each part before dialling it.
 */
package com.torrino.companion.modules.medadjustment.model;

import com.google.gson.annotations.SerializedName;

/**
 * The clinic's phone number for a medication, in three parts that are dialled one after another.
 */
public final class CallClinicContact {

    @SerializedName("areaCode")
    public String areaCode;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("extension")
    public String extension;
}
