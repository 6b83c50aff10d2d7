/*
 * Plain data holder for one message and its optional medication and reading payloads stored as
 * text. Its fields are set directly or by the full constructor, whose parameters follow the field
 * order.
 */
package com.torrino.companion.greendao;

import java.util.Date;

/**
 * A message from the clinic. A medication change message keeps its MedChange as JSON in
 * medicationContent, a reading message its PaReading in readingContent.
 */
public class Message {

    public long messageSrcId;

    public String messageContent;

    public String messageType;

    /** NEW until the patient has seen it, then VIEWED. */
    public String status;

    public Date createDtm;

    public Date lastUpdtDtm;

    /**
     * Boxed, so a message without a medication can leave it null, unlike the primitive
     * messageSrcId.
     */
    public Long medicationSrcId;

    public String medicationContent;

    public String readingContent;

    public Message() {
    }

    public Message(long messageSrcId, String messageContent, String messageType, String status,
            Date createDtm, Date lastUpdtDtm, Long medicationSrcId, String medicationContent,
            String readingContent) {
        this.messageSrcId = messageSrcId;
        this.messageContent = messageContent;
        this.messageType = messageType;
        this.status = status;
        this.createDtm = createDtm;
        this.lastUpdtDtm = lastUpdtDtm;
        this.medicationSrcId = medicationSrcId;
        this.medicationContent = medicationContent;
        this.readingContent = readingContent;
    }
}
