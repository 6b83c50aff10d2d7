package com.torrino.companion.modules.account.presenter;

import android.content.Context;

/**
 * Actions for Account.
 *
 */
interface AccountActions {
    /** Tells presenter to check the account's user type. */
    void checkAccountType(Context context);

    /** Tells presenter to load the tech support contact. */
    void loadTechSupport(Context context);

    /** Tells presenter to load account details. */
    void loadAccountItem(Context context);

    /** Tells presenter to refresh list. */
    void refresh(Context context);
}
