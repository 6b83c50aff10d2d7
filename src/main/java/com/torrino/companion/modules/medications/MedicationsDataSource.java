package com.torrino.companion.modules.medications;

import android.content.Context;

import com.torrino.companion.modules.account.AccountListener;

/**
 * Defines the operations for obtaining medications
 * and the current account
 */
interface MedicationsDataSource {

    /**
     * For fetching the current login, which tells
     * the account type
     * @param context your app/service context
     */
    void fetchAccount(final Context context, final AccountListener listener);

    /**
     * For retrieving the list of medications from the repository
     * @param context your app/service context
     */
    void loadMedications(final Context context, final MedicationsLoadCallback callback);
}
