/*
 * Package-private contract for the account presenter's data. Every method returns void, so each
 * result comes back only through the listener or callback passed to that call.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;

import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.modules.resources.contact.TechSupportCallback;

/**
 * Loads the account screen's data. Each method takes a Context and its own listener or
 * callback type.
 */
interface AccountDataSource {

    void loadAccount(Context context, AccountListener listener);

    void loadTechSupport(Context context, TechSupportCallback callback);

    void syncTeamMembers(Context context, AccountListCallback callback);

    void loadAccountItem(Context context, AccountItemCallback callback);

}
