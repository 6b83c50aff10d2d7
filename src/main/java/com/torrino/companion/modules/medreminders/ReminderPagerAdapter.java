/*
 * Supplies one list fragment per TimeOfDay value to the reminder pager, and titles each page with
 * the matching entry of TimeOfDay.toStringArray(). Positions are zero-based, while the fragments
 * receive one-based page numbers.
 */
package com.torrino.companion.modules.medreminders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.medreminders.ui.MedReminderListFragment;

public final class ReminderPagerAdapter extends FragmentStatePagerAdapter {

    private final String tag = this.getClass().getSimpleName();
    /**
     * Both the page count and the titles come from the TimeOfDay enum, so there are always exactly
     * as many pages as enum values.
     */
    private final int pageCount = TimeOfDay.values().length;
    private final String[] pageTitles = TimeOfDay.toStringArray();
    private ReminderMarker host;

    public ReminderPagerAdapter(FragmentManager fragmentManager, ReminderMarker host) {
        super(fragmentManager);
        this.host = host;
    }

    // page fragment for the given position
    @Override
    public final Fragment getItem(int position) {
        // Page numbers are one-based: position 0 becomes page 1. The bundle set below replaces any
        // arguments newInstance may have attached.
        int pageNumber = position + 1;
        MedReminderListFragment fragment = MedReminderListFragment.newInstance(pageNumber);
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    // page count
    @Override
    public final int getCount() {
        return pageCount;
    }

    // page title
    @Override
    public final CharSequence getPageTitle(int position) {
        // Titles are indexed by zero-based position. setupWithViewPager uses them as the initial
        // tab labels.
        return pageTitles[position];
    }

}
