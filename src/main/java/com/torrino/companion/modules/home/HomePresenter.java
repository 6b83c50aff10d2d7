/*
 * The home screen's presenter actions: show notices and load the account, or sync data.
 */
package com.torrino.companion.modules.home;

import android.content.Context;

interface HomePresenter {

    void refresh(Context ctx);

    void sync(Context ctx);
}
