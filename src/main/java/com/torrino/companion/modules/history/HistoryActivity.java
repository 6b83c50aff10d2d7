/*
 * Shows the history screen: a list whose adapter holds the per-day map, plus month grids whose
 * cells are styled and selected from that map. Setup runs inside createFragment, which returns no
 * fragment. It starts DefaultHistoryLoader, whose result arrives in onHistoryLoaded and becomes a
 * HistoryAdapter preselected on today. The activity also listens for new pager pages and grid
 * cells. Selection state lives in the adapter's calendarCell, selectedDate and showToday fields
 * and is updated both on clicks and on every rebind.
 */
package com.torrino.companion.modules.history;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.modules.history.cells.CalendarCell;
import com.torrino.companion.util.DateUtils;

import java.util.Date;
import java.util.Map;

import org.joda.time.LocalDate;

public class HistoryActivity extends BaseActivity
        implements CalendarPageView.MonthViewListener,
        MonthGridView.CalendarCellListener, HistoryListener
{
    private TextView titleView = null;
    private ListView listView;

    private HistoryLoader historyLoader = null;

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public Fragment createFragment() {

        // The views are looked up before the loader starts, because the load result is placed into
        // listView.
        listView = (ListView)findViewById(R.id.listView);
        titleView = (TextView) findViewById(R.id.action_bar_title);

        historyLoader = new DefaultHistoryLoader(this);
        titleView.setText(getResources().getString(R.string.label_gb_history));

        historyLoader.loadData(getApplicationContext());
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_history;
    }

    @Override
    public void onMonthViewCreated(final MonthGridView monthGridView) {
        monthGridView.listener = this;
    }

    @Override
    public void onDayClicked(MonthGridView monthGridView, final int index, LocalDate date, boolean isToday)
    {
        // Grid callbacks read the adapter from listView, so they assume onHistoryLoaded has
        // already set it.
        final HistoryAdapter adapter = (HistoryAdapter)listView.getAdapter();
        adapter.notifyDataSetChanged();
        // The previous cell is deselected first so only one cell shows as selected.
        if(adapter.calendarCell!=null)
            adapter.calendarCell.deselect();
        final View cell = monthGridView.gridView.getChildAt(index);
        cell.playSoundEffect(SoundEffectConstants.CLICK);
        if(cell instanceof CalendarCell) {
            adapter.calendarCell = (CalendarCell)cell;
            adapter.selectedDate = date;
            adapter.showToday = isToday;
            adapter.calendarCell.select();
        } else {
            // Past and today cells are CalendarCells. A tapped future cell records its date but
            // holds no cell selection and never shows today.
            adapter.calendarCell = null;
            adapter.selectedDate = date;
            adapter.showToday = false;
        }
    }

    @Override
    public void onCellBound(CalendarCell cell, LocalDate date, boolean isToday)
    {
        cell.dayNumberLabel.setText(String.valueOf(date.getDayOfMonth()));
        cell.dayNumberLabel.setTextColor(getResources().getColor(R.color.black));
        final HistoryAdapter adapter = (HistoryAdapter)listView.getAdapter();
        DayGroup dayGroup = adapter.itemsByDate.get(date);
        cell.day = dayGroup;
        cell.highlighted = isToday;
        if(dayGroup!=null)
        {
            // With a reading the cell shows the circle and check. Without one, today shows the
            // question state and earlier days the missed state, even when the day has messages.
            if(dayGroup.isReading){
                cell.circleView.setVisibility(View.VISIBLE);
                cell.checkView.setVisibility(View.VISIBLE);
                cell.missedView.setVisibility(View.INVISIBLE);
                cell.questionLabel.setVisibility(View.INVISIBLE);
                cell.circleView.setCircleColor(cell.getCellColor());
            } else {
                if(isToday)
                    cell.showQuestionState();
                else
                    cell.showMissedState();
            }
            // The dot shows the message count, coloured by the day's priority. A reading-only day
            // has count 0 and hides it.
            cell.dotView.setVisibility(dayGroup.count != 0 ? View.VISIBLE : View.INVISIBLE);
            cell.dotView.setText(String.valueOf(dayGroup.count));
            final int color = Priority.getColorForPriority(cell.day.priority);
            final GradientDrawable bg = (GradientDrawable) cell.dotView.getBackground();
            bg.setColor(cell.getContext().getResources().getColor(color));
        } else {
            if(isToday)
                cell.showQuestionState();
            else
                cell.showMissedState();
            cell.dotView.setVisibility(View.INVISIBLE);
        }
        // Cells are rebound as the grid refreshes, so the selection moves onto whichever cell now
        // shows the selected date.
        if (adapter.selectedDate != null && adapter.selectedDate.equals(date)) {
            if(adapter.calendarCell!=null)
                adapter.calendarCell.deselect();
            adapter.calendarCell = cell;
            adapter.selectedDate = date;
            adapter.calendarCell.select();
        }
        // Today's label replaces the day number, and today takes the selection when nothing else
        // is selected. Since onHistoryLoaded preselects today, the first bind of today selects it.
        if (isToday) {
            cell.dayNumberLabel.setText(getString(R.string.label_gb_today));
            cell.dayNumberLabel.setTextColor(getResources().getColor(R.color.app_blue_light));
            if (adapter.selectedDate == null || adapter.selectedDate.equals(date)) {
                adapter.calendarCell = cell;
                adapter.selectedDate = date;
                adapter.calendarCell.select();
                if (adapter.dayNameCell != null)
                    adapter.dayNameCell
                            .setText(getString(R.string.label_gb_today));
            }
        }
    }

    @Override
    public void onHistoryLoaded(Map<LocalDate, DayGroup> map) {
        LocalDate todayDate = DateUtils.toLocalDate(new Date());
        HistoryAdapter adapter = new HistoryAdapter(this,map,this);
        adapter.selectedDate = todayDate;
        listView.setAdapter(adapter);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDismiss() {

    }
}
