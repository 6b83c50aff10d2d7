/*
 * Single entry point the FAQ view calls to start loading its content.
 */
package com.torrino.companion.modules.resources.faqs;

import android.content.Context;

/**
 * Represents Faq presenter.
 */
interface FaqPresenter {
    void requestFaq(Context context);
}
