/*
 * Connects a VideoView to a VideoLoaderImpl that it creates itself. A loaded video becomes a
 * showVideo call and a failure becomes a toast.
 */
package com.torrino.companion.modules.video;

import android.content.Context;

public final class VideoPresenterImpl implements VideoPresenter {

    final VideoView view;
    private final VideoLoader loader;

    public VideoPresenterImpl(VideoView view) {
        this.view = view;
        this.loader = new VideoLoaderImpl();
    }

    @Override
    public void presentVideo(Context context, long videoId) {

        // Both outcomes arrive before presentVideo returns, because the loader answers
        // synchronously.
        loader.loadVideo(context, videoId, new VideoListener() {
            @Override
            public void onVideoLoaded(String label, String url) {
                view.showVideo(label, url);
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        });
    }
}
