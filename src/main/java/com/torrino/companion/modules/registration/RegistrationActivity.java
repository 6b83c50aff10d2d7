/*
 * Hosts the registration flow by giving BaseActivity its layout, fragment container, title text
 * and colour, with TermsFragment as the first screen.
 */
package com.torrino.companion.modules.registration;

import android.support.v4.app.Fragment;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;

/**
 * Registration activity handling
 */

public class RegistrationActivity extends BaseActivity {

    @Override
    public final int getLayoutResId() {
        return R.layout.register;
    }

    @Override
    public final int getContainerId() {
        // The registration fragments swap their screens into this same container id.
        return R.id.register_fragment_container;
    }

    @Override
    public final String getTitleText() {
        return getResources().getString(R.string.label_gb_register);
    }

    @Override
    public final int getTitleTextColor() {
        return getResources().getColor(R.color.app_blue_dark);
    }

    @Override
    public final Fragment createFragment() {
        return new TermsFragment();
    }
}
