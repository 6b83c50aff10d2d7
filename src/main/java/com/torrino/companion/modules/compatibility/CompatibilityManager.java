/*
 * Keeps one compatibility notice as JSON under the "AppCompatibility" key of the private "pref"
 * shared preferences, and posts it on the default EventBus inside a ModuleHolder. update saves a
 * received message when it is new or differs from the stored one, and posts it at once. refresh
 * re-posts the stored notice depending on its state and expiry, and clear deletes it. All three
 * read the stored copy through load.
 */
package com.torrino.companion.modules.compatibility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torrino.companion.Merlin;
import com.torrino.companion.holder.ModuleHolder;
import com.torrino.companion.util.DateUtils;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public final class CompatibilityManager {
    private static final Gson gson = new Gson();

    /**
     * Removes the key only when a stored record parses to non-null. apply writes the change
     * asynchronously.
     */
    public static void clear() {
        CompatibilityRecord record = load();
        if (record == null) {
            return;
        }
        SharedPreferences.Editor editor = Merlin.getAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        editor.remove("AppCompatibility");
        editor.apply();
    }

    public static void update(CompatibilityMessage message) {
        // A null message changes nothing and posts nothing.
        if (message == null) {
            return;
        }

        CompatibilityRecord received = new CompatibilityRecord();
        received.titleCode = message.titleCode;
        received.messageCode = message.messageCode;
        received.state = message.state;
        // period is unboxed into an int here, so a message with a null period throws
        // NullPointerException.
        received.period = message.period;

        boolean sendEvent = false;
        CompatibilityRecord record = load();
        if (record != null) {
            // A null on either side equals only a null.
            if (record.period != received.period || !StringUtils.equalsIgnoreCase(record.titleCode, received.titleCode)
                    || !StringUtils.equalsIgnoreCase(record.messageCode, received.messageCode)
                    || !StringUtils.equalsIgnoreCase(record.state, received.state)) {
                // Any difference replaces the stored record and restarts its expiry. For example,
                // a period of 3 puts expiry three days after today's date. An identical message
                // keeps the old expiry and posts nothing.
                sendEvent = true;
                record = received;
                record.expiry = DateUtils.toLocalDate(new Date()).plusDays(message.period).toDate();
                SharedPreferences.Editor editor = Merlin.getAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                editor.putString("AppCompatibility", gson.toJson(record));
                editor.apply();
            }
        } else {
            // With nothing stored, the message is always saved and posted.
            sendEvent = true;
            record = received;
            record.expiry = DateUtils.toLocalDate(new Date()).plusDays(message.period).toDate();

            SharedPreferences.Editor editor = Merlin.getAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
            editor.putString("AppCompatibility", gson.toJson(record));
            editor.apply();
        }
        if (sendEvent) {
            EventBus.getDefault().post(new ModuleHolder(record));
        }
    }

    public static void refresh() {
        CompatibilityRecord record = load();

        boolean sendEvent = false;
        // With no stored record, or a state other than "0x01" or "0x02", nothing is posted.
        if (record != null) {
            if ("0x01".equalsIgnoreCase(record.state)) {
                // State 0x01 notifies on every refresh
                sendEvent = true;
            } else if ("0x02".equalsIgnoreCase(record.state)) {
                // Compares today's date with the stored expiry. With expiry three days out,
                // refreshes before that day post nothing. A refresh on or after that day posts and
                // moves expiry period days past it.
                if (DateUtils.toLocalDate(new Date()).toDate().compareTo(record.expiry) >= 0) {
                    sendEvent = true;
                    record.expiry = DateUtils.toLocalDate(new Date()).plusDays(record.period).toDate();
                    SharedPreferences.Editor editor = Merlin.getAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                    editor.putString("AppCompatibility", gson.toJson(record));
                    editor.apply();
                }
            }
        }
        if (sendEvent) {
            EventBus.getDefault().post(new ModuleHolder(record));
        }
    }

    private static CompatibilityRecord load() {
        SharedPreferences sharedPreferences = Merlin.getAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("AppCompatibility", null);
        if (json == null) {
            return null;
        }
        // Returns null when nothing is stored. Otherwise Gson rebuilds the record, including the
        // package-private period and expiry.
        return gson.fromJson(json, CompatibilityRecord.class);
    }
}
