/*
 * Gson form of one message in the home-data reply; syncUser turns the list into stored messages
 * through MessageMapper. Beside its text and type, a message can carry a medication change and a
 * reading.
 */
package com.torrino.companion.modules.home.model;

import com.google.gson.annotations.SerializedName;
import com.torrino.companion.modules.medadjustment.model.MedChange;
import com.torrino.companion.modules.medadjustment.model.PaReading;

/**
 * Simple POJO, to convert in/out of GSON
 */
public final class MessageItem {

    @SerializedName("messageSrcId")
    public String messageSrcId;

    @SerializedName("messageContent")
    public String messageContent;

    @SerializedName("messageType")
    public String messageType;

    @SerializedName("medicationSrcId")
    public String medicationSrcId;

    @SerializedName("medicationContent")
    public MedChange medicationContent;

    @SerializedName("readingContent")
    public PaReading readingContent;

    /**
     * The JSON key ends in upper-case DTM while the field is spelled with Dtm.
     */
    @SerializedName("createDTM")
    public String createDtm;

    @SerializedName("lastUpdateDtm")
    public String lastUpdateDtm;

    @SerializedName("status")
    public String status;

}
