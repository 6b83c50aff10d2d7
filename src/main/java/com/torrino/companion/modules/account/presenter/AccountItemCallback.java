package com.torrino.companion.modules.account.presenter;

import com.torrino.companion.modules.account.model.CodeEntry;

/**
 * Callback for transferring a single Account.
 *
 */
interface AccountItemCallback {

    /**
     * @param account Account Entry.
     */
    void onAccountItem(final CodeEntry account);
}
