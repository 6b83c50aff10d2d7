/*
 * Converts server MessageItem objects into Message entities, one per item in input order. String
 * identifiers are parsed to numbers, and both timestamps are read as UTC date-times. Nested
 * medication and reading content is stored as a JSON string.
 */
package com.torrino.companion.greendao.mapper;

import com.google.gson.Gson;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.modules.home.model.MessageItem;
import com.torrino.companion.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MessageMapper {
    private final String tag = getClass().getSimpleName();

    /**
     * Blank input, or any exception from parsing, yields null instead of a date.
     */
    private static Date parseDateTime(String userFromServerDate, String fieldName, long id) {
        if (StringUtils.isNotBlank(userFromServerDate)) {
            try {
                return DateUtils.parseUtcDateTime(userFromServerDate, "yyyy-MM-dd:HH:mm:ss");
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static List<Message> toMessageList(List<MessageItem> serverList) {
        List<Message> messages = new ArrayList<>();

        for (MessageItem messageItem : serverList) {
            Message message = new Message();
            // A non-numeric id throws NumberFormatException here, which ends the whole conversion
            // with no list returned.
            message.messageSrcId = Integer.parseInt(messageItem.messageSrcId);
            message.messageContent = messageItem.messageContent;
            message.messageType = messageItem.messageType;
            message.status = messageItem.status;
            message.createDtm = parseDateTime(messageItem.createDtm, "create_dtm", message.messageSrcId);
            message.lastUpdtDtm = parseDateTime(messageItem.lastUpdateDtm, "last_updt_dtm", message.messageSrcId);
            String medicationSrcId = messageItem.medicationSrcId;
            // A null id stays null. Otherwise the text must parse as a long.
            message.medicationSrcId = medicationSrcId == null ? null : Long.valueOf(Long.parseLong(messageItem.medicationSrcId));
            Gson gson = new Gson();
            // The null checks keep absent content as null rather than the "null" text that Gson
            // writes for a null value.
            message.medicationContent = messageItem.medicationContent == null ? null : gson.toJson(messageItem.medicationContent);
            message.readingContent = messageItem.readingContent == null ? null : gson.toJson(messageItem.readingContent);

            messages.add(message);
        }

        return messages;
    }
}
