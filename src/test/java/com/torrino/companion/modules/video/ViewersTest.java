/*
 * Tests VideoActivity and DocumentActivity, each built with the long extra "video_id" or
 * "document_id", after setUp syncs content from StandInServer by starting MyMerlinActivity.
 * Robolectric plays nothing and loads no page, so the tests invoke the listeners and WebView
 * client the activities registered — onPrepared, onCompletion, onError, onPageFinished — and then
 * check the buffering ProgressDialog, playback and whether the activity finishes. In the seeded
 * content id 3 is the video and 5 the document; 99 matches nothing.
 */
package com.torrino.companion.modules.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.torrino.companion.R;
import com.torrino.companion.TestSupport;
import com.torrino.companion.modules.document.DocumentActivity;
import com.torrino.companion.modules.welcome.MyMerlinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video and document viewers, opened with the content id their callers put. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
        StandInServer.start();
        StandInServer.reset();
        // The app's start syncs the content the viewers look up.
        Robolectric.buildActivity(MyMerlinActivity.class).setup();
        TestSupport.awaitTasks();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void videoPlaysAndItsEndClosesTheViewer() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("video_id", 3L)).setup().get();
        VideoView video = activity.findViewById(R.id.my_merlin_demo_video_fragment_video_view);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/content/welcome.mp4"));
        // The latest dialog is the buffering notice shown while the video is prepared.
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());

        // A bare player passed only as the callback argument.
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertFalse(buffering.isShowing());
        assertTrue(video.isPlaying());

        shadowOf(video).getOnCompletionListener().onCompletion(player);
        // Runs whatever the completion handler posted, so isFinishing reflects it.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoThatCannotPlayClosesTheViewerAndItsBufferingNotice() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("video_id", 3L)).setup().get();
        VideoView video = activity.findViewById(R.id.my_merlin_demo_video_fragment_video_view);
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();

        MediaPlayer player = new MediaPlayer();
        // An error that onError leaves unhandled is followed by onCompletion, as the platform does.
        if (!shadowOf(video).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) {
            shadowOf(video).getOnCompletionListener().onCompletion(player);
        }
        // Both the error and any completion that follows it must hide the notice and finish the
        // activity.
        shadowOf(getMainLooper()).idle();
        assertFalse(buffering.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsTheViewerAndItsVideo() {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("video_id", 3L)).setup();
        VideoActivity before = controller.get();

        // Recreation simulates rotation; the old instance not finishing shows it was replaced, and
        // the new one loads the same video.
        controller.recreate();
        assertFalse(before.isFinishing());
        VideoView video = controller.get().findViewById(R.id.my_merlin_demo_video_fragment_video_view);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/content/welcome.mp4"));
    }

    @Test
    public void documentShowsTheHtmlOfThePdfAndATapHidesTheBar() {
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class,
                new Intent().putExtra("document_id", 5L)).setup().get();
        WebView web = activity.findViewById(R.id.my_merlin_pdf_webview);
        // The document is shown as an HTML page, with the same notice hidden by onPageFinished.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/content/medication-guide.html"));
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(buffering.isShowing());

        // The touch goes to the page containing the WebView: a single ACTION_DOWN at (10, 10) is
        // enough to hide the action bar.
        View page = (View) web.getParent();
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void viewerWithoutIdClosesAndUnknownIdTellsTheUser() {
        // An intent with no id extra at all finishes either viewer at once.
        assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(DocumentActivity.class).setup().get().isFinishing());

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("video_id", 99L)).setup().get();
        // An id that matches no content shows a toast and adds no fragment to the container.
        assertEquals("Service unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(video.getSupportFragmentManager().findFragmentById(R.id.video_fragment_container));
    }
}
