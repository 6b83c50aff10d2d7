/*
 * Contract for the welcome screen. The onRetry, onDismiss and showToast calls the presenter makes
 * come from FragmentListener.
 */
package com.torrino.companion.modules.welcome;

import com.torrino.companion.fragment.FragmentListener;

interface WelcomeView extends FragmentListener {

    void openVideo(long videoId);

    void enableButtons();
}
