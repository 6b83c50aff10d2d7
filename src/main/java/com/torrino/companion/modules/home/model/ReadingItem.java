/*
 * Gson form of one reading in the home-data reply; syncUser passes the list unchanged to
 * insertReadings.
 */
package com.torrino.companion.modules.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * Simple POJO, to convert in/out of GSON
 */
public final class ReadingItem {

    @SerializedName("readingId")
    public String readingId;

    @SerializedName("timeTakenAtDtm")
    public String timeTakenAtDtm;

    @SerializedName("lastUpdateDtm")
    public String lastUpdateDtm;
}
