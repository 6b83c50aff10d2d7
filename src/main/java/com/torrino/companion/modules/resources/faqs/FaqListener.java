/*
 * Callback pair through which the FAQ model reports either the page URL or a failure message.
 */
package com.torrino.companion.modules.resources.faqs;

/**
 * Represents FAQ content call back from model to presenter.
 */
interface FaqListener {
    void onContentLoaded(String url);
    void onLoadFailed(String message);
}
