/*
 * Static date helpers: whole-day differences, pattern parsing in the device zone or in UTC, a zone
 * shift, a same-day test against now, display formatting and conversion to a Joda LocalDate.
 * Parsers return null instead of throwing on text that does not match.
 */
package com.torrino.companion.util;

import android.text.format.DateFormat;

import com.torrino.companion.Merlin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;

public final class DateUtils
{
    public static int daysBetween(Date min, Date max) {
        // Divides the millisecond gap by 86,400,000 and truncates toward zero, so 36 hours gives 1
        // and a max earlier than min gives a negative count.
        return (int) ((max.getTime() - min.getTime()) / ( 24L * 60 * 60 * 1000));
    }

    public static Date parseDateTime(String input, final String dateFormat) {

        Date dt = null;

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        try {
            dt = formatter.parse(input);
        }
        catch (ParseException ex) {
            return null;
        }

        return dt;
    }

    public static Date toUtcDate(Date input) {

        String dateFormat = "yyyy-MM-dd:HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat utcSdf = new SimpleDateFormat(dateFormat, Locale.getDefault());

        Date dt;
        try {
            // Formats the instant as wall-clock text in the device zone, then reads that text back
            // as UTC. At UTC+2, an instant at 08:00 UTC shows 10:00 local and comes back as 10:00
            // UTC, two hours later. Milliseconds are dropped.
            dt = sdf.parse(utcSdf.format(input));
        }
        catch (ParseException ex) {
            return null;
        }

        return dt;
    }

    private static boolean areSameDay(Calendar cal1, Calendar cal2) {

        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }

        // Era is compared too, so the same year number before and after year zero does not match.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static String formatDateForDisplay(Date date) {
        return DateFormat.getDateFormat(new DeviceHelper(Merlin.getAppContext()).context).format(date);
    }

    public static Date parseUtcDateTime(String input, String dateFormat) {

        Date dt = null;

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            dt = formatter.parse(input);
        }
        catch (ParseException ex) {
            return null;
        }

        return dt;
    }

    private static boolean areSameDay(Date date1, Date date2) {

        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }

        // Both calendars use the default zone, so the test follows the device's local date.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        return areSameDay(cal1, cal2);
    }

    public static boolean isToday(Date date) {
        return areSameDay(date, Calendar.getInstance().getTime());
    }

    public static LocalDate toLocalDate(Date date) {
        // The millisecond constructor picks the date in the default zone; rebuilding from year,
        // month and day keeps only that calendar date.
        LocalDate dt = new LocalDate( date.getTime());
        return new LocalDate( dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());
    }
}
