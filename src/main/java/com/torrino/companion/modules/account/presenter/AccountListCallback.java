package com.torrino.companion.modules.account.presenter;

import com.torrino.companion.modules.account.model.CodeEntry;

import java.util.List;

/**
 * Callback for transferring a list of account.
 *
 */
interface AccountListCallback {
    /**Called on complete.*/

    void onComplete();

    /**Called upon success.
     * @param entries List of accounts.
     */
    void onSuccess(List<CodeEntry> entries);

    /**Called upon failure.
     *@param error Error message.
     */
    void onError(final String error);
}
