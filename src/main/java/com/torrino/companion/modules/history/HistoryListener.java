/*
 * Receives the loaded history map, keyed by date; extends FragmentListener.
 */
package com.torrino.companion.modules.history;

import com.torrino.companion.fragment.FragmentListener;

import java.util.Map;

import org.joda.time.LocalDate;

interface HistoryListener extends FragmentListener
{
    void onHistoryLoaded( Map<LocalDate, DayGroup> historyItems );
}
