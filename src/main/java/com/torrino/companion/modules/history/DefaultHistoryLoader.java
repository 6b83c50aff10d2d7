package com.torrino.companion.modules.history;

import android.content.Context;

import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Loads history with CalendarDataLoader and forwards the resulting map unchanged to the
 * presenter's onHistoryLoaded.
 */
public final class DefaultHistoryLoader implements HistoryLoader
{
    final HistoryListener presenter;
    private final DataLoader loader;

    /**
     * Constructor
     * @param presenter The presenter that will receive the result from {@link #loadData(android.content.Context)}.
     */
    public DefaultHistoryLoader( HistoryListener presenter )
    {
        this.presenter = presenter;
        this.loader = new CalendarDataLoader( presenter );
    }

    @Override
    public void loadData(Context context)
    {
        this.loader.load( context, new LoadCallback() {
            @Override
            public void onHistoryLoaded(Map<LocalDate, DayGroup> data) {
                presenter.onHistoryLoaded(data);
            }
        });
    }
}
