/*
 * Presenter entry points for syncing content and opening the welcome video.
 */
package com.torrino.companion.modules.welcome;

import android.content.Context;

interface WelcomePresenter {

    void sync(Context context);

    void loadWelcome(Context context);
}
