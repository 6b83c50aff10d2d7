package com.torrino.companion.modules.home.model;

import com.torrino.companion.modules.medadjustment.model.MedChange;
import com.torrino.companion.modules.medadjustment.model.PaReading;

/**
 * Simple POJO, to convert in/out of GSON
 */
public final class MessageItem {

    /**
     * Each annotation value is the JSON key and must match the server spelling exactly, including
     * case.
     */
    @com.google.a.a.c(a = "messageSrcId")
    public String messageSrcId;

    @com.google.a.a.c(a = "messageContent")
    public String messageContent;

    @com.google.a.a.c(a = "messageType")
    public String messageType;

    @com.google.a.a.c(a = "medicationSrcId")
    public String medicationSrcId;

    @com.google.a.a.c(a = "medicationContent")
    public MedChange medicationContent;

    @com.google.a.a.c(a = "readingContent")
    public PaReading readingContent;

    /**
     * On the wire the key is createDTM, with upper-case letters, although the field name is
     * createDtm.
     */
    @com.google.a.a.c(a = "createDTM")
    public String createDtm;

    @com.google.a.a.c(a = "lastUpdateDtm")
    public String lastUpdateDtm;

    @com.google.a.a.c(a = "status")
    public String status;

}
