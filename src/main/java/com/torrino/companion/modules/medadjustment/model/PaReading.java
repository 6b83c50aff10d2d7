/*
 * Gson fills four text fields from the message JSON. None is parsed here, so value and timestamp
 * keep whatever format the sender used.
 */
package com.torrino.companion.modules.medadjustment.model;

import com.google.gson.annotations.SerializedName;

/**
 * A pressure reading carried by a message: its type ("PAD" for diastolic, else mean), its range
 * status, the value and when it was taken.
 */
public final class PaReading {

    @SerializedName("type")
    public String type;

    @SerializedName("status")
    public String status;

    @SerializedName("value")
    public String value;

    @SerializedName("timestamp")
    public String timestamp;
}
