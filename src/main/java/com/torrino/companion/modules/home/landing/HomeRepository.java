/*
 * Data source contract for the home presenter: current login lookup and reading summary, each
 * answered through a callback.
 */
package com.torrino.companion.modules.home.landing;

import android.content.Context;

import com.torrino.companion.modules.account.AccountListener;

interface HomeRepository {
    void loadAccount(Context context, AccountListener accountListener);
    void loadHomeSummary(Context context, HomeSummaryCallback callback);
}
