/*
 * The screen contract driven by the presenter and repository: deliver the loaded home state,
 * toggle the medication tile, start syncing, switch fragments and show the three notice dialogs.
 */
package com.torrino.companion.modules.home;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.home.model.StatusResult;

public interface HomeView extends FragmentListener {

    void onHomeLoaded(StatusResult status);

    void setMedicationEnabled(boolean isEnabled);

    void startSync();

    void showFallbackFragment();

    void showMedManageDisabledDialog();

    void showReadingEnableDialog();

    void showReadingDisableDialog();
}
