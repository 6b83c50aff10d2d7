package com.torrino.companion.modules.history;

import android.content.Context;

import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Loads history with CalendarDataLoader and forwards the resulting map unchanged to the
 * listener's onHistoryLoaded.
 */
public final class DefaultHistoryLoader implements HistoryLoader
{
    final HistoryListener listener;
    private final DataLoader loader;

    /**
     * Constructor
     * @param listener The listener that will receive the result from {@link #loadData(android.content.Context)}.
     */
    public DefaultHistoryLoader( HistoryListener listener )
    {
        this.listener = listener;
        this.loader = new CalendarDataLoader( listener );
    }

    @Override
    public void loadData(Context context)
    {
        this.loader.load( context, new LoadCallback() {
            @Override
            public void onHistoryLoaded(Map<LocalDate, DayGroup> data) {
                listener.onHistoryLoaded(data);
            }
        });
    }
}
