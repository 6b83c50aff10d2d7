package com.torrino.companion.modules.home.landing;

import android.content.Context;

/**
 * Each method loads data and pushes the result to HomeView rather than returning it.
 */
interface HomePresenter {
    /**
     * Loads home page state. Reads the current login to configure the home page views
     */
    void loadHomeState(Context context);

    /**
     * Loads the readings summary
     */
    void loadSummary(Context context);

    /**
     * Loads medication data only
     */
    void refreshMedicationState(Context context);
}
