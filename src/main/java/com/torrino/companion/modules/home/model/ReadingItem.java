package com.torrino.companion.modules.home.model;

/**
 * Simple POJO, to convert in/out of GSON
 */
public final class ReadingItem {

    /**
     * All timestamps stay as plain strings. Nothing in this class parses them as dates.
     */
    @com.google.a.a.c(a = "readingId")
    public String readingId;

    @com.google.a.a.c(a = "timeTakenAtDtm")
    public String timeTakenAtDtm;

    @com.google.a.a.c(a = "lastUpdateDtm")
    public String lastUpdateDtm;
}
