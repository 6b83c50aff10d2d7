package com.torrino.companion.modules.account.presenter;

import android.content.Context;

import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.resources.contact.TechSupportCallback;

/**
 * Entry points for opening account screens. Each one takes a Context and its own listener or
 * callback type.
 */
interface AccountNavigator {

    void openAccountSettings(Context context, AccountListener listener);

    void openContacts(Context context, TechSupportCallback callback);

    void openAccountDetails(Context context, AccountListCallback callback);

    void openAccountSecurity(Context context, AccountItemCallback callback);

}
