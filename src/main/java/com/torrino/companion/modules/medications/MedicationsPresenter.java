package com.torrino.companion.modules.medications;

import android.content.Context;

/**
 * Defines the behavior of the presenter
 * for the medications list
 */
interface MedicationsPresenter {

    /**
     * Loads the account and enables or disables
     * the menu and list items accordingly
     * @param context your app context
     */
    void loadAccountType(final Context context);

    /**
     * Loads the medications into the view
     * @param context your app context
     */
    void loadMedications(final Context context);
}
