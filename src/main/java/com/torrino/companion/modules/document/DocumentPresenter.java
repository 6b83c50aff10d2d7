package com.torrino.companion.modules.document;

import android.content.Context;

/**
 * Expectations for document viewer presenter.
 *
 */
public interface DocumentPresenter {
    /**
     * Looks up the document by id; the view then shows it or a toast.
     */
    void loadDocument(final Context context, final long contentId);
}
