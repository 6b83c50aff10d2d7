/*
 * Connects a FaqView to a FaqModelImpl. requestFaq passes the model an anonymous listener that
 * sends a loaded URL to showUrl, and a failure to onDismiss and then showToast. Each presenter
 * creates and owns its own model in the constructor.
 */
package com.torrino.companion.modules.resources.faqs;

import android.content.Context;

/**
 * FAQ screen presenter implementation.
 * @see FaqModelImpl
 */
public final class FaqPresenterImpl implements FaqPresenter {
    final FaqView view;
    private final FaqModel model;

    /**
     * Instantiates FaqModelImpl
     * @param view, currently it's FaqFragment
     */
    public FaqPresenterImpl(FaqView view) {
        this.view = view;
        this.model = new FaqModelImpl();
    }

    /**
     * Loads FAQs content and notifies back to the view.
     */
    public void requestFaq(Context context) {
        model.loadFaq(context, new FaqListener() {
            @Override
            public void onContentLoaded(String url) {
                // load url in webview
                view.showUrl(url);
            }

            @Override
            public void onLoadFailed(String message) {
                // Hides the progress bar first, because no page load will follow to hide it
                // through onPageFinished.
                view.onDismiss();
                view.showToast(message);
            }
        });
    }
}
