/*
 * One calendar day's history: its items, highest message priority, message count and reading flag.
 */
package com.torrino.companion.modules.history;

import java.util.ArrayList;
import java.util.List;

public final class DayGroup {
    public final List<HistoryItem> items = new ArrayList<HistoryItem>();
    public Priority priority;
    public int count;
    public boolean isReading;
}
