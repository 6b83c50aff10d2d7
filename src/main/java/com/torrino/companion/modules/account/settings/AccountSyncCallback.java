/*
 * Outcomes of loading or saving the hospital-stay preferences, implemented by AccountSyncPresenter
 * to update its view.
 */
package com.torrino.companion.modules.account.settings;

import com.torrino.companion.modules.account.model.HospitalPreferences;

interface AccountSyncCallback
{
    void onInvalidDates();
    void onFailure(String errorMessage);
    void onAccountLoaded(HospitalPreferences preferences);
    void onComplete();
}
