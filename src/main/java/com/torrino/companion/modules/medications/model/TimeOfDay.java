/*
 * Six fixed parts of the day, each carrying a one-based id, a label resource, foreground and
 * background color resources, and a colored and a white icon. Labels and colors are resolved from
 * the app context when requested, while icon getters return raw drawable resource ids. The ids run
 * 1 to 6 in declaration order, which getById relies on.
 */
package com.torrino.companion.modules.medications.model;

import com.torrino.companion.Merlin;
import com.torrino.companion.R;

public enum TimeOfDay {
    BREAKFAST(1, R.string.label_gb_wake, R.color.blue_dark, R.color.blue_light, R.drawable.ic_breakfast_blue, R.drawable.ic_breakfast_white),
    MORNING(2, R.string.label_gb_morning, R.color.gold_dark, R.color.gold_light, R.drawable.ic_morning_yellow, R.drawable.ic_morning_white),
    LUNCH(3, R.string.label_gb_midday, R.color.red_dark, R.color.red_light, R.drawable.ic_lunch_red, R.drawable.ic_lunch_white),
    AFTERNOON(4, R.string.label_gb_afternoon, R.color.orange_dark, R.color.orange_light, R.drawable.ic_afternoon_orange, R.drawable.ic_afternoon_white),
    DINNER(5, R.string.label_gb_evening, R.color.green_dark, R.color.green_light, R.drawable.ic_dinner_green, R.drawable.ic_dinner_white),
    NIGHT(6, R.string.label_gb_night, R.color.purple_dark, R.color.purple_light, R.drawable.ic_night_purple, R.drawable.ic_night_white);
    
    private final int id;
    private final int localeColorBackgroundResId;
    private final int localeColorForegroundResId;
    private final int localeIconColorResId;
    private final int localeIconWhiteResId;
    private final int localeStringResId;

    /**
     * Parameters come in a different order from the field declarations: label, then foreground,
     * then background. For BREAKFAST, blue_dark is therefore the foreground and blue_light is the
     * background.
     */
    private TimeOfDay(int id, int localeStringResId, int localeColorForegroundResId, int localeColorBackgroundResId, int localeIconColorResId, int localeIconWhiteResId) {
        this.id = id;
        this.localeStringResId = localeStringResId;
        this.localeColorForegroundResId = localeColorForegroundResId;
        this.localeColorBackgroundResId = localeColorBackgroundResId;
        this.localeIconColorResId = localeIconColorResId;
        this.localeIconWhiteResId = localeIconWhiteResId;
    }

    /**
     * Works by position, not by searching ids, so it holds only while each id equals ordinal plus
     * one. getById(3) reads values()[2], which is LUNCH; an argument outside 1 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static TimeOfDay getById(int i) {
        return values()[i - 1];
    }

    /**
     * Returns localized labels in declaration order, so index i corresponds to getById(i + 1).
     */
    public static String[] toStringArray() {
        TimeOfDay[] values = values();
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = values[i].getLocaleString();
        }
        return strings;
    }

    /**
     * Returns constant names such as "BREAKFAST", which do not depend on the locale.
     */
    public static String[] toStringArrayName() {
        TimeOfDay[] values = values();
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = values[i].name();
        }
        return strings;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Returns a resolved color value, not a resource id; the foreground getter behaves the same
     * way.
     */
    public final int getLocaleColorBackground() {
        return Merlin.getAppContext().getResources().getColor(this.localeColorBackgroundResId);
    }

    public final int getLocaleColorForeground() {
        return Merlin.getAppContext().getResources().getColor(this.localeColorForegroundResId);
    }

    public final int getLocaleIconColorResId() {
        return this.localeIconColorResId;
    }

    public final int getLocaleIconWhiteResId() {
        return this.localeIconWhiteResId;
    }

    public final String getLocaleString() {
        return Merlin.getAppContext().getString(this.localeStringResId);
    }
}
