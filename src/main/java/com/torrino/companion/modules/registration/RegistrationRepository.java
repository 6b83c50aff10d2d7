/*
 * Data access for the registration-complete screen: reads the stored login and syncs user data.
 */
package com.torrino.companion.modules.registration;

import android.content.Context;

import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.home.SyncStateView;

interface RegistrationRepository {

    void loadAccount(Context context, AccountListener accountListener);

    void syncUser(Context context, SyncStateView view);
}
