/*
 * Holds the account view and a new ServerRequests instance as its ApiService; it declares no
 * methods besides the constructor, and AccountPreferenceCallback keeps a reference to it.
 */
package com.torrino.companion.modules.account.settings;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ServerRequests;

public final class AccountPreferencePresenter {
    private final String tag = getClass().getSimpleName();
    private AccountSyncView view = null;
    ApiService service = null;

    public AccountPreferencePresenter(AccountSyncView view) {
        this.view = view;
        this.service = new ServerRequests();
    }
}
