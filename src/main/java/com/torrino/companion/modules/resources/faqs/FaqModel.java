/*
 * Single operation that looks up FAQ content and reports the result through a FaqListener.
 */
package com.torrino.companion.modules.resources.faqs;

import android.content.Context;

/**
 * Represents Faq model.
 */
interface FaqModel {
    void loadFaq(Context context, FaqListener listener);
}
