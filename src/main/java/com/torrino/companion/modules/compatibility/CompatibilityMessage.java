/*
 * Carries a server compatibility message. Gson maps the messageState, messagePeriod,
 * titleStringCode and messageStringCode JSON keys onto these fields.
 */
package com.torrino.companion.modules.compatibility;

import com.google.gson.annotations.SerializedName;

public final class CompatibilityMessage {

    @SerializedName("messageState")
    public String state;

    @SerializedName("messagePeriod")
    public Integer period;

    @SerializedName("titleStringCode")
    public String titleCode;

    @SerializedName("messageStringCode")
    public String messageCode;
}
