/*
 * One call hands the view the label to show and the URL of the video to play.
 */
package com.torrino.companion.modules.video;

import com.torrino.companion.fragment.FragmentListener;

/**
 * showToast, used for load errors, comes through FragmentListener.
 */
interface VideoView extends FragmentListener {

    void showVideo(String label, String url);
}
