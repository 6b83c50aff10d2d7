/*
 * Keeps CalendarPageView.selectedPage equal to the page the pager selects, so the grid's back and
 * forward buttons step from the page actually shown.
 */
package com.torrino.companion.modules.history;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final CalendarPageView pageView;

    PageChangeListener(final CalendarPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onPageScrolled(final int position, final float
            positionOffset, final int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(final int position) {
        pageView.selectedPage = position;
    }

    @Override
    public void onPageScrollStateChanged(final int state) { }
}
