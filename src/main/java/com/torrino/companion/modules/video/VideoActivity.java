/*
 * Screen that plays one cached video, chosen by the video_id extra. createFragment builds the
 * presenter and asks it for that video. The presenter's loader reads the repository synchronously,
 * then calls showVideo, which swaps a VideoFragment into the container, or calls showToast when
 * the id is not cached.
 */
package com.torrino.companion.modules.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.torrino.companion.R;
import com.torrino.companion.fragment.BaseActivity;
import com.torrino.companion.fragment.VideoFragment;

public class VideoActivity extends BaseActivity implements VideoView {

    private final String tag = getClass().getSimpleName();


    private VideoPresenter presenter;

    @Override
    public final void showVideo(String label, String url) {

        VideoFragment fragment = VideoFragment.newInstance(label, url);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_fragment_container, fragment, "video_activity_tag");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public final void onRetry() {

    }

    @Override
    public final void onDismiss() {

    }

    @Override
    public final Fragment createFragment() {

        // Lets the video screen follow the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // initialize presenter
        presenter = new VideoPresenterImpl(this);

        Bundle bundle = this.getIntent().getExtras();

        if (bundle == null) {
            finish();
        } else {
            // A missing extra yields -1, and only ids of 0 or more are loaded. With -1 the
            // activity stays open and shows nothing.
            long videoId = bundle.getLong("video_id", -1);
            if (-1 < videoId) {
                presenter.presentVideo(this, videoId);
            }
        }

        // When the id was cached, showVideo has already run by this point, because the lookup is
        // synchronous. Returning null supplies no fragment from here.
        return null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.my_merlin_video;
    }

    @Override
    public final int getContainerId() {
        return R.id.video_fragment_container;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
