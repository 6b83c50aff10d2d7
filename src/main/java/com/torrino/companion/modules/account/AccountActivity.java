/*
 * Hosts the account screen and switches its fragment container between profile, preferences and
 * about pages through a radio group. createFragment sets the title and the group's listener, then
 * picks the starting page. If an intent extra names an AccountSection, the matching button is
 * checked and the listener replaces the container content; otherwise the profile page is returned.
 * selectedPage and fragmentTag are shared by the listener and the activity and hold the last page
 * chosen.
 */
package com.torrino.companion.modules.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.modules.account.about.AboutFragment;
import com.torrino.companion.modules.account.model.AccountSection;
import com.torrino.companion.modules.account.settings.AccountPreferenceFragment;
import com.torrino.companion.modules.account.presenter.ProfileFragment;
import com.torrino.companion.util.EnumUtils;

public class AccountActivity extends BaseActivity
{
    final String tag = getClass().getSimpleName();
    private TextView titleView = null;

    private RadioGroup radioGroup;
    private RadioButton profileRadioButton;
    private RadioButton preferenceRadioButton;
    private RadioButton aboutRadioButton;

    /**
     * Set only by the radio listener; it stays null until a button is checked.
     */
    AccountSection selectedPage;

    /**
     * Tag used when the listener replaces the fragment; it starts as the profile section's name.
     */
    String fragmentTag = AccountSection.ProfileFragment.toString();

    @Override
    public final Fragment createFragment() {
        // These lookups need the activity's content view to be in place before this method runs,
        // or titleView is null when the title is set below.
        titleView = (TextView) findViewById(R.id.action_bar_title);
        radioGroup = (RadioGroup) findViewById(R.id.account_radio_group);
        profileRadioButton = (RadioButton) findViewById(R.id.account_profile_radio_button);
        preferenceRadioButton = (RadioButton) findViewById(R.id.account_preference_radio_button);
        aboutRadioButton = (RadioButton) findViewById(R.id.account_about_radio_button);
        titleView.setText(getResources().getString(R.string.label_gb_account));

        /*
        Onclick Radio button actions
         */
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Kept across calls, so a checkedId that matches no case leaves the previous page's
            // fragment, which is then committed again.
            private Fragment fragment;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.account_profile_radio_button:
                        fragment = new ProfileFragment();
                        selectedPage = AccountSection.ProfileFragment;
                        fragmentTag = AccountSection.ProfileFragment.toString();
                        break;

                    case R.id.account_preference_radio_button:
                        fragment = new AccountPreferenceFragment();
                        selectedPage = AccountSection.PreferenceFragment;
                        fragmentTag = AccountSection.PreferenceFragment.toString();
                        break;

                    case R.id.account_about_radio_button:
                        fragment = new AboutFragment();
                        selectedPage = AccountSection.AboutFragment;
                        fragmentTag = AccountSection.AboutFragment.toString();
                        break;
                }

                // Null only until one of the three buttons has first matched.
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // replace removes whatever fragment is in the container, so one page shows at
                    // a time; the tag names it by section so it can be looked up later.
                    transaction.replace(R.id.account_fragment_container, fragment, fragmentTag);
                    transaction.commit();
                }
            }
        });

        // Check if there is any extra bundle
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // This local shadows the field and holds the extra's raw text; for example
            // "aboutfragment" matches AboutFragment, since the lookup ignores case.
            String fragmentTag = extras.getString("arg_account_fragment");
            AccountSection section = EnumUtils.valueOfIgnoreCase(AccountSection.class, fragmentTag);

            if (section != null) {
                // Checking the button lets the listener show the fragment
                switch (section) {
                    case ProfileFragment:
                        profileRadioButton.setChecked(true);
                        // Returns null because the checked-change listener has already put the
                        // chosen page in the container.
                        return null;

                    case PreferenceFragment:
                        preferenceRadioButton.setChecked(true);
                        return null;

                    case AboutFragment:
                        aboutRadioButton.setChecked(true);
                        return null;

                    default:
                        break;
                }
            }
        }
        // Reached with no extras, a name that matches no section, or a section with no case; the
        // profile page is the default.
        return new ProfileFragment();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.account;
    }

    @Override
    public final int getContainerId() {
        return R.id.account_fragment_container;
    }
}
