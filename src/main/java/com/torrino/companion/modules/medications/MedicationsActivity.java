/*
 * Screen that gives BaseActivity its layout, its fragment container and its first fragment, the
 * medication list. The container id is the one the list's item taps replace when they open a
 * medication's details.
 */
package com.torrino.companion.modules.medications;

import android.support.v4.app.Fragment;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;

/**
 * Medications screen, hosting the list of medications
 * for the given member.
 */
public class MedicationsActivity extends BaseActivity {

    @SuppressWarnings("unused")
    private final String className = getClass().getSimpleName();

    @Override
    public final int getContainerId() {
        return R.id.medications_fragment_container;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.medications;
    }

    @Override
    public final Fragment createFragment() {
        return new MedicationsListFragment();
    }
}
