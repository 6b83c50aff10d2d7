package com.torrino.companion.fragment;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torrino.companion.R;

/**
 * Fragment handling very basic Video playback, given a valid url
 */
public final class VideoFragment extends Fragment implements MediaPlayer.OnBufferingUpdateListener {
    // Tag used for debugging and logging purposes
    final String tag = this.getClass().getSimpleName();
    VideoView videoView;
    ProgressDialog progressDialog;
    MediaController mediaController;
    int playbackPosition = 0;
    boolean errorOccurred = false;
    /**
     * Read from the arguments, which a fragment restored after a rotation or a process death keeps.
     */
    private String title, videoUrl;

    public static VideoFragment newInstance(final String videoName, final String aVideoUrl) {
        final VideoFragment fragment = new VideoFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("title", videoName);
        arguments.putString("video_url", aVideoUrl);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_merlin_video_fragment, container, false);

        // allow user to make system UI hide and show
        view.setOnTouchListener(new View.OnTouchListener() {
            // State belongs to this listener and starts with the UI shown each time the view is
            // created.
            boolean uiHidden = false;
            @Override
            public final boolean onTouch(View v, MotionEvent motionEvent) {

                if(uiHidden) { // User taps with system UI hidden makes UI to be visible
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    uiHidden = false;
                } else {        // User taps with system UI being visible causes UI to be hidden
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    uiHidden = true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) { }

    @Override
    public final void onDestroy() {
        // Removing this fragment (Back, or the end of the video) also finishes the host activity;
        // a rotation destroys it without removing it, and the activity stays.
        if (isRemoving()) {
            getActivity().finish();
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // With no view, position 0 is saved, so playback restarts from the beginning.
        int currentPlaybackPosition = videoView != null ? videoView.getCurrentPosition() : 0;
        // This key must match the one read in onViewStateRestored.
        outState.putInt("video_playback_position", currentPlaybackPosition);

        // While the fragment is in the background, we should stop playback, and prevent position from changing
        if(videoView != null) {
            // Pausing keeps the saved position from drifting while the fragment is in the
            // background.
            videoView.pause();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = getArguments().getString("title");
        videoUrl = getArguments().getString("video_url");

        // get reference to videoview and progressDialog
        videoView = (VideoView) view.findViewById(R.id.my_merlin_demo_video_fragment_video_view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(title);
        progressDialog.setMessage(getString(R.string.label_gb_buffering));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        // Not cancelable; onPrepared, onError or the catch block below dismisses it.
        progressDialog.show();

        try {
            // change the video url to uri and set it to videoView
            Uri uri = Uri.parse(videoUrl);

            // use the controller to toggle playback (set media controller to null for no toggle)
            videoView.setMediaController(null);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        } catch (Exception e) {     // if videoview could not be prepared for playback
            progressDialog.dismiss();
        }

        // Listeners are set even when preparation threw above, so a failed setup still calls them
        // on a view with no video.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();

                // On preparation Forward to last playback position (useful after device orientation changes have destroyed and recreated the videoView)
                if (videoView.canSeekForward()) {
                    // playbackPosition comes from onViewStateRestored, which runs before the
                    // player is prepared after recreation.
                    videoView.seekTo(playbackPosition);
                }

                // Start playback when fragment is no longer busy creating/recreating
                videoView.start();
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public final boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mp) {
                // if mediaplayer or parent activity objects are still active, reuse to return to welcome screen.
                if(mp != null && getActivity() != null) {
                    // Returning false from onError makes MediaPlayer also call onCompletion. This
                    // flag stops the back stack being popped a second time.
                    if(!errorOccurred) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);        // ensure activity window decor view visibility in visible state
                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();                    // ensure that actionbar is visible
                        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                        final int backStackCount = supportFragmentManager.getBackStackEntryCount();
                        // With an empty back stack, nothing is popped and the fragment stays on
                        // screen.
                        if (backStackCount > 0) {
                            supportFragmentManager.popBackStack();    // removes the VideoFragment from the back stack
                        }
                    }
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public final boolean onError(MediaPlayer mp, int what, int extra) {
                // This must be set before returning, because the completion callback that follows
                // returning false reads it.
                errorOccurred = true;
                progressDialog.dismiss();

                // Assumes the fragment is still attached; a null activity throws here.
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                final int backStackCount = supportFragmentManager.getBackStackEntryCount();
                if (backStackCount > 0) {
                    supportFragmentManager.popBackStack();
                }

                // False means the error is not handled, so the completion listener also runs.
                return false;
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // A new controller is created and anchored on every touch. Returning false leaves
                // the touch for the view.
                mediaController = new MediaController(getActivity());
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);
                return false;
            }
        });
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            // getInt returns 0 when the key is absent.
            playbackPosition = savedInstanceState.getInt("video_playback_position");
        } else {
            playbackPosition = 0;
        }

        if(videoView != null) {
            // forward to last playback position, useful after device orientation changes have destroyed and recreated the view
            if(videoView.canSeekForward()) {
                videoView.seekTo(playbackPosition);
            }
            // resumes playback when fragment is no longer busy recreating
            videoView.resume();
        }
    }
}
