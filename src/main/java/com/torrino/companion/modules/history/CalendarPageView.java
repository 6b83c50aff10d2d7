/*
 * Hosts a ViewPager of month grids spanning a fixed window of months relative to the date this
 * view was created. The pager is found after inflation. The adapter turns each page position into
 * a month offset from firstPage, inflates a MonthGridView for it, gives it today's date and a back
 * reference, and hides the edge navigation buttons. firstPage, lastPage and monthListener have to
 * be set before the pager asks for a page.
 */
package com.torrino.companion.modules.history;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrino.companion.R;

import org.joda.time.LocalDate;

public class CalendarPageView extends LinearLayout
{
    /**
     * firstPage and lastPage are month offsets from baseDate, not page indexes. As Integers they
     * must be non-null when pages are built, or unboxing throws.
     */
    public Integer firstPage;
    public int selectedPage = 0;

    Integer lastPage;
    MonthViewListener monthListener;
    ViewPager pager;

    private final LocalDate baseDate = new LocalDate();
    int monthOffset = 0;

    public interface MonthViewListener
    {
        void onMonthViewCreated(MonthGridView monthGridView);
    }

    public CalendarPageView(final Context context) {
        super(context);
    }
    public CalendarPageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        pager = (ViewPager) findViewById(R.id.pageView);
    }

    final class MonthPagerAdapter extends PagerAdapter {
        private final Context context;
        private final static int monthCount = 8;

        public MonthPagerAdapter(final Context context) { this.context = context; }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position)
        {
            final MonthGridView monthView =
                    (MonthGridView) LayoutInflater.from(getContext()).inflate(R.layout.view_history_month, container, false);
            monthView.today = baseDate;
            monthView.pageView = CalendarPageView.this;

            // Example: with firstPage -7, position 0 shows the month seven months back and
            // position 7 shows the current month.
            final int monthOffset = firstPage + position;
            LocalDate month = baseDate;
            if (monthOffset != 0)
                month = baseDate.plusMonths(monthOffset);
            monthView.setDate(
                    month);
            monthView.updateTitle();
            // The first test holds only at position 0. Because of the else, a page that is both
            // first and last hides only its back button.
            if (monthOffset <= firstPage) {
                monthView.setShouldHideBackButton(true);
            } else if (monthOffset >= lastPage) {
                monthView.setShouldHideForwardButton(true);
            }
            // The listener sees the grid before it is added, which is where HistoryActivity sets
            // the grid's cell listener.
            monthListener.onMonthViewCreated(monthView);
            container.addView(monthView, 0);
            return monthView;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object );
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) { return view == object; }

        @Override
        public int getCount() { return monthCount; }
    }
}
