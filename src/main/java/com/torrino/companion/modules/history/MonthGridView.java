/*
 * Draws one month as a seven-column grid of blank, future and past-or-today cells, with back and
 * forward buttons that step the owning pager. setDate computes the leading blank count and the
 * month length. The grid adapter uses both for its size and to map a position to a day.
 * updateTitle writes the title and refreshes the grid, so setDate has to come first. Taps on
 * non-blank cells go to the CalendarCellListener, which also styles every past cell as it binds.
 * pageView, today and listener are set from outside before cells bind.
 */
package com.torrino.companion.modules.history;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.modules.history.cells.CalendarCell;
import com.torrino.companion.modules.history.cells.FutureCell;

import org.joda.time.LocalDate;

public class MonthGridView extends LinearLayout
{
    /**
     * Both stay 0 until setDate runs, so the grid has no cells before then.
     */
    private int leadingBlanks;
    private int daysInMonth;

    /**
     * Stored so a hide request made before inflation is applied when the buttons are found.
     */
    private boolean hideBackButton = false;
    private boolean hideForwardButton = false;

    public CalendarPageView pageView;
    public LocalDate today;

    private ImageButton backButton;
    private ImageButton forwardButton;
    private TextView titleLabel;
    public CalendarCellListener listener;
    private LocalDate month;
    RecyclerView gridView;

    public MonthGridView(final Context context) {
        super(context);
    }
    public MonthGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CalendarCellListener {
        void onDayClicked(MonthGridView monthGridView, final int index, LocalDate date, boolean isToday);
        void onCellBound(CalendarCell cell, LocalDate date, boolean isToday);
    }

    public static interface DayClickListener {
        void onDayClick(int position);
    }

    /**
     * True when year and month both match; the day is ignored.
     */
    private static boolean isSameMonth(LocalDate a, LocalDate b) {
        return a.getMonthOfYear() == b.getMonthOfYear() && a.getYear() == b.getYear();
    }

    /**
     * Keeps month's year and month and sets the given day.
     */
    private static LocalDate dateOfDay(LocalDate month, int day) {
        return new LocalDate(month.getYear(), month.getMonthOfYear(), day);
    }

    private void refreshGrid() {
        gridView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Example: with today the 15th of the same month, day 15 is today and day 16 is not; in any
     * other month no day is.
     */
    private static boolean isToday(LocalDate today, LocalDate month, int day) {
        return isSameMonth(today, month) && today.getDayOfMonth() == day;
    }

    public void updateTitle() {
        // Pages inflate before setDate runs, so the call from onFinishInflate returns here. The
        // later call after setDate does the work.
        if (month == null)
            return;
        final String title = month.toString("MMM yyyy");
        if (titleLabel != null) {
            titleLabel.setText(title);
            // The refresh rebuilds the cells from the current leadingBlanks and daysInMonth.
            refreshGrid();
        }
    }

    public LocalDate getDate() {
        return month;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backButton = (ImageButton) findViewById(R.id.backButton);
        forwardButton = (ImageButton) findViewById(R.id.forwardButton);
        titleLabel = (TextView) findViewById(R.id.monthTitleLabel);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The page index moves first, and the pager only changes while the new index is
                // within range.
                pageView.selectedPage--;
                if (pageView.selectedPage >= 0)
                    pageView.pager.setCurrentItem(pageView.selectedPage);
            }
        });

        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {


                pageView.selectedPage++;
                if (pageView.selectedPage < pageView.pager.getAdapter().getCount()) {
                    pageView.pager.setCurrentItem(pageView.selectedPage);
                }
            }
        });
        backButton.setVisibility(hideBackButton ? View.INVISIBLE : View.VISIBLE);
        forwardButton.setVisibility(hideForwardButton ? View.INVISIBLE : View.VISIBLE);

        gridView = (RecyclerView) findViewById(R.id.gridView);
        gridView.setHasFixedSize(true);

        gridView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        gridView.setAdapter(new MonthCellAdapter(getContext()));

        gridView.addOnItemTouchListener(new DateTouchListener(getContext(), new DayClickListener() {
            @Override
            public void onDayClick(int position)
            {
                // Type 0 marks a leading blank, and taps there are ignored. Example: with 3
                // leading blanks, position 3 is day 1 and position 9 is day 7.
                if (gridView.getAdapter().getItemViewType(position) != 0) {
                    final int dayOfMonth = position - leadingBlanks + 1;
                    boolean isToday = isToday(today, month, dayOfMonth);
                    final LocalDate selectedDate = dateOfDay(month, dayOfMonth);
                    if (listener != null)
                        listener.onDayClicked(MonthGridView.this, position, selectedDate, isToday);
                }
            }
        }));
        updateTitle();
    }

    public void setDate(final LocalDate month)
    {
        this.month = month;

        // blank cells before the first day, and the number of days in the month
        final LocalDate firstDay = new LocalDate(month.getYear(), month.getMonthOfYear(), 1);
        // The grid starts on Sunday: day 1's ISO day of week (Monday 1 .. Sunday 7) modulo 7 is
        // the count of empty cells.
        leadingBlanks = firstDay.getDayOfWeek() % 7;

        // Example: a month starting on Saturday (ISO 6) with 31 days has 6 blanks and 37 cells,
        // filling six rows of seven.
        daysInMonth = firstDay.dayOfMonth().getMaximumValue();
    }

    public void setShouldHideBackButton(boolean hideBackButton) {
        this.hideBackButton = hideBackButton;
        if (backButton != null) {
            backButton.setVisibility(hideBackButton ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setShouldHideForwardButton(boolean hideForwardButton) {
        this.hideForwardButton = hideForwardButton;
        if (forwardButton != null) {
            forwardButton.setVisibility(hideForwardButton ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Reports single taps on grid cells to a day click listener
     */
    public final class DateTouchListener implements RecyclerView.OnItemTouchListener
    {
        /**
         * The detector reports true only on a completed single tap, since onSingleTapUp is the
         * only callback overridden to return true.
         */
        private final GestureDetector gestureDetector;
        private final DayClickListener listener;


        public DateTouchListener(Context context, final DayClickListener listener)
        {
            this.listener = listener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent)
        {
            View child = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // Only taps over a cell are consumed and reported. Other events return false, so the
            // RecyclerView handles them itself, scrolls included.
            if(child!=null && listener!=null && gestureDetector.onTouchEvent(motionEvent)){
                // The layout position indexes blanks plus days, and the click handler converts it
                // to a day.
                listener.onDayClick(view.getChildLayoutPosition(child));
                return true;
            }
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }
    }
    /**
     * A month cell adapter
     */
    final class MonthCellAdapter extends RecyclerView.Adapter
    {
        public final class CellViewHolder extends RecyclerView.ViewHolder {

            public CellViewHolder (View itemView)
            {
                super(itemView);
            }
        }
        private final Context context;


        public MonthCellAdapter(final Context context) { this.context = context; }

        @Override
        public int getItemCount() {
            // Example: 3 blanks and 30 days give 33 positions.
            return leadingBlanks + daysInMonth;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Types: 0 blank, 1 future, 2 past or today.
            if(position < leadingBlanks)
                return 0;
            final int day = position - leadingBlanks + 1;
            final LocalDate today = MonthGridView.this.today;
            final LocalDate month = MonthGridView.this.month;
            // Future when month's year is later, or the year is equal and the month later, or same
            // month with day past today's. Today itself is type 2.
            boolean isFuture = (month.getYear() > today.getYear()) ||
                    ((month.getYear() == today.getYear()) && (month.getMonthOfYear() > today.getMonthOfYear()))
                    || ((isSameMonth(today, month)) && (day > today.getDayOfMonth()));
            // Because the year is compared first, every month of a later year is future, even if
            // its month number is smaller than today's.
            if (isFuture)
                return 1;
            else
                return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            int type = getItemViewType(position);
            // For blank positions day is zero or negative, but type 0 never uses it.
            int day = position - leadingBlanks + 1;
            boolean isToday = MonthGridView.isToday(MonthGridView.this.today, month,day);
            switch (type) {
                case 0:
                    break;
                case 1:
                {
                    final FutureCell cell = (FutureCell) holder.itemView;
                    cell.setDayNumberText(String.valueOf(day));
                    break;
                }
                case 2:
                {
                    final CalendarCell cell = (CalendarCell) holder.itemView;
                    final LocalDate date = dateOfDay(month, day);
                    // listener is called without a null check, so it must be set before past cells
                    // bind. CalendarPageView reaches HistoryActivity through onMonthViewCreated
                    // before adding the page.
                    listener.onCellBound(cell, date, isToday);
                    break;
                }
                default:
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Each view type has its own layout, so a recycled holder always matches the cell kind
            // that binding casts to.
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view;
            switch (viewType){
                case 0:
                {
                    view = layoutInflater.inflate(R.layout.view_month_cell_empty, parent, false);
                    return new CellViewHolder(view);
                }
                case 1:
                {
                    view = layoutInflater.inflate(R.layout.view_month_cell_future, parent, false);
                    return new CellViewHolder(view);
                }
                case 2:
                {
                    view = layoutInflater.inflate(R.layout.view_month_cell_calendar, parent, false);
                    return new CellViewHolder(view);
                }
            }
            return null;
        }
    }
}
