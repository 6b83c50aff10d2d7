/*
 * Result of looking up the welcome video: its id, or an error message.
 */
package com.torrino.companion.modules.welcome;

public interface WelcomeCallback {

    void onVideoId(long videoId);

    void onError(String message);
}
