/*
 * The data source for the home screen: the current account, which home layout to show, and the
 * server sync.
 */
package com.torrino.companion.modules.home;

import android.content.Context;

import com.torrino.companion.modules.account.AccountListener;

interface HomeRepository {

    void loadAccount(Context ctx, AccountListener callback);

    void loadHomeState(Context ctx, HomeListener callback);

    void syncHome(Context ctx, SyncStateView stateListener);
}
