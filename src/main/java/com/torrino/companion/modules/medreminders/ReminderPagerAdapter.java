package com.torrino.companion.modules.medreminders;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.t;

import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.medreminders.ui.MedReminderListFragment;

/**
 * One page per TimeOfDay value. Titles are looked up by the same position in
 * TimeOfDay.toStringArray().
 */
public final class ReminderPagerAdapter extends t {

    private final String tag = this.getClass().getSimpleName();
    private final int pageCount = TimeOfDay.values().length;
    private final String[] pageTitles = TimeOfDay.toStringArray();
    private ReminderMarker host;

    public ReminderPagerAdapter(n fragmentManager, ReminderMarker host) {
        super(fragmentManager);
        this.host = host;
    }

    // page fragment for the given position
    @Override
    public final i a(int position) {
        // Page numbers are 1-based: position 0 gives page 1. setArguments replaces any bundle that
        // newInstance may have set.
        int pageNumber = position + 1;
        MedReminderListFragment fragment = MedReminderListFragment.newInstance(pageNumber);
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    // page count
    @Override
    public final int c() {
        return pageCount;
    }

    // page title
    @Override
    public final CharSequence c(int position) {
        // The position must be a valid index into pageTitles, or an ArrayIndexOutOfBoundsException
        // is thrown.
        return pageTitles[position];
    }

}
