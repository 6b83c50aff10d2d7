/*
 * Parses a date-time string in the "yyyy-MM-dd:HH:mm:ss" form, using the device's default locale.
 */
package com.torrino.companion.greendao.mapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateParser {
    private final String tag = getClass().getSimpleName();

    public static Date parseDate(String dateStr, String fieldName, long id) {
        Date date;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.getDefault());
        date = null;
        try {
            // A ParseException is swallowed here, so text that cannot be parsed yields null.
            date = df.parse(dateStr);
        } catch (ParseException e) {
        }
        return date;
    }
}
