/*
 * Looks up a video by id and reports the result to a VideoListener.
 */
package com.torrino.companion.modules.video;

import android.content.Context;

interface VideoLoader {

    void loadVideo(Context context, long videoId, VideoListener listener);
}
