/*
 * Source of welcome content: a server sync reported through SyncCallback, and a lookup of the
 * cached welcome video.
 */
package com.torrino.companion.modules.welcome;

import android.content.Context;

interface WelcomeDataSource {

    void sync(Context context, SyncCallback syncCallback);

    void loadWelcome(Context context, WelcomeCallback callback);
}
