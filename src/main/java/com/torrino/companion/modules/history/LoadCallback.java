package com.torrino.companion.modules.history;

import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Implemented inside DefaultHistoryLoader to pass the loaded map on to its listener.
 */
interface LoadCallback {
    /**
     * Callback for data returned from the calendar loader.
     * @param data Map of items keyed by the date they occurred on.
     */
    void onHistoryLoaded( Map<LocalDate, DayGroup> data );
}
