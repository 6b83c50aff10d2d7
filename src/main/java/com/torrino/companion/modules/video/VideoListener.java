/*
 * Callback for a video lookup: the label and URL on success, or an error message.
 */
package com.torrino.companion.modules.video;

interface VideoListener {

    void onVideoLoaded(String label, String url);

    void onError(String message);

}
