/*
 * Operations the account settings screen asks of its presenter: read and save the stay
 * preferences, and load the medication schedule and the preferences video id.
 */
package com.torrino.companion.modules.account.settings;

import android.content.Context;

import com.torrino.companion.modules.account.model.HospitalPreferences;

interface AccountSyncContract
{
    void loadAccount(Context context);

    void saveAccount(Context context, HospitalPreferences preferences);

    void loadMedications(Context context);

    void loadPreferencesVideo(Context context);
}
