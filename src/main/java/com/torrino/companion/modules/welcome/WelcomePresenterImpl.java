/*
 * Drives a WelcomeView from a WelcomeDataSourceImpl that it creates itself. sync calls onRetry
 * first, then onDismiss on every outcome. It enables the buttons on success or completion, and
 * shows a toast on error. loadWelcome turns a found id into openVideo.
 */
package com.torrino.companion.modules.welcome;

import android.content.Context;

public final class WelcomePresenterImpl implements WelcomePresenter {

    final WelcomeView view;
    private final WelcomeDataSource dataSource;

    public WelcomePresenterImpl(WelcomeView view) {
        this.view = view;
        this.dataSource = new WelcomeDataSourceImpl();
    }

    @Override
    public void sync(Context context) {

        // inform view about the retry
        view.onRetry();

        // sync records
        dataSource.sync(context, new SyncCallback() {
            @Override
            public void onSynced() {
                // onSynced and onSyncComplete act the same here, so the view cannot tell fresh
                // content from cached content.
                view.onDismiss();
                view.enableButtons();
            }

            @Override
            public void onSyncError(String message) {
                // On error, enableButtons is not called, so the buttons keep their current state.
                view.onDismiss();
                view.showToast(message);
            }

            @Override
            public void onSyncComplete() {
                view.onDismiss();
                view.enableButtons();
            }
        });
    }

    @Override
    public void loadWelcome(Context context) {

        dataSource.loadWelcome(context, new WelcomeCallback() {
            @Override
            public void onVideoId(long videoId) {
                view.openVideo(videoId);
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        });
    }
}
