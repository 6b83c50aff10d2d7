/*
 * What ReminderPresenter drives: button state, the saved notice and the invalid-time message.
 */
package com.torrino.companion.modules.account.settings;

import com.torrino.companion.fragment.FragmentListener;

interface ReminderView extends FragmentListener
{
    void setButtonsEnabled(boolean enabled);

    void onMedTimeSaved();

    void showInvalidTime();
}
