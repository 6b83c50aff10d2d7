package com.torrino.companion.modules.video;

import com.torrino.companion.fragment.FragmentListener;

/**
 * showToast, used for load errors, comes through FragmentListener.
 */
interface VideoView2 extends FragmentListener {

    void showVideo(String label, String url);
}
