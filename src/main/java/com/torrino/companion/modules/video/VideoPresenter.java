/*
 * Presenter entry point that asks for a video by id so it can be shown.
 */
package com.torrino.companion.modules.video;

import android.content.Context;

interface VideoPresenter {

    void presentVideo(Context context, long videoId);
}
