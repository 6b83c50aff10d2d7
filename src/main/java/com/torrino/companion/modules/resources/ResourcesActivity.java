/*
 * Hosts the resources screen by overriding three BaseActivity hooks: the container id, the layout
 * and the first fragment. createFragment also wires a radio group that swaps tabs. Each checked
 * change builds a new Learning, FAQ or Contact fragment, records its ResourcesTab and tag, and
 * replaces the container's contents in one committed transaction. Learning is the starting tab,
 * both as the fragment createFragment returns and as the initial currentFragmentTag.
 */
package com.torrino.companion.modules.resources;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.modules.resources.contact.ContactListFragment;
import com.torrino.companion.modules.resources.faqs.FaqFragment;
import com.torrino.companion.modules.resources.learning.LearningFragment;
import com.torrino.companion.modules.resources.tabs.ResourcesTab;

/**
 * Resources screen with Learning, FAQs and Contact tabs.
 */
public class ResourcesActivity extends BaseActivity {
    final String logTag = getClass().getSimpleName();
    private TextView titleView = null;
    private RadioGroup radioGroup;
    private RadioButton learningRadioButton, faqsRadioButton, contactRadioButton;
    ResourcesTab fragmentType;
    /**
     * Starts on the Learning tag to match the fragment createFragment returns. Every matched radio
     * change overwrites it before the replace uses it as the fragment tag.
     */
    String currentFragmentTag = ResourcesTab.LearningFragment.toString();

    @Override
    public final int getContainerId() {
        return R.id.resources_fragment_container;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.resources;
    }

    /*
     * retrieve radio button and set onCheckedChangeListener.
     * add Learning-Fragment as default
     */
    @Override
    public final Fragment createFragment() {

        // Views are looked up inside createFragment, so the layout from getLayoutResId must
        // already be inflated when this runs; otherwise findViewById returns null and the setText
        // below throws.
        titleView = (TextView) findViewById(R.id.action_bar_title);

        radioGroup = (RadioGroup) findViewById(R.id.resources_radio_group);
        learningRadioButton = (RadioButton) findViewById(R.id.resources_learning_radio_button);
        faqsRadioButton = (RadioButton) findViewById(R.id.resources_faqs_radio_button);
        contactRadioButton = (RadioButton) findViewById(R.id.resources_contact_radio_button);

        titleView.setText(getResources().getString(R.string.label_gb_resources));

        // The listener reacts only to later check changes, so the first Learning fragment comes
        // from the return value, not from this listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // last created fragment, shown again when the checked id matches no tab
            private Fragment fragment;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // An id with no case changes none of fragment, fragmentType or currentFragmentTag,
                // so the values from the previous pick are used again.
                switch (checkedId) {
                    case R.id.resources_learning_radio_button:
                        fragment = new LearningFragment();
                        fragmentType = ResourcesTab.LearningFragment;
                        currentFragmentTag = ResourcesTab.LearningFragment.toString();
                        break;
                    case R.id.resources_faqs_radio_button:
                        fragment = new FaqFragment();
                        fragmentType = ResourcesTab.FAQsFragment;
                        currentFragmentTag = ResourcesTab.FAQsFragment.toString();
                        break;
                    case R.id.resources_contact_radio_button:
                        fragment = new ContactListFragment();
                        fragmentType = ResourcesTab.ContactFragment;
                        currentFragmentTag = ResourcesTab.ContactFragment.toString();
                        break;
                }

                // fragment is null only if no tab has been picked yet and the checked id matches
                // none of the three; in that case nothing is replaced.
                if (fragment != null) {
                    FragmentTransaction transaction =
                            getSupportFragmentManager().beginTransaction();

                    // replace removes whatever fragment is in the container and adds the new one
                    // under the tab's tag, so the container holds one tab fragment at a time.
                    transaction.replace(R.id.resources_fragment_container, fragment, currentFragmentTag);
                    // commit schedules the transaction on the main thread instead of running it at
                    // once, so the new fragment appears after this callback returns.
                    transaction.commit();

                }
            }
        });

        // A fresh LearningFragment is created here each time this method runs, separate from any
        // instance the listener creates later.
        return new LearningFragment();
    }
}
