/*
 * Presenter that asks the DocumentRepository for a document by id and forwards the answer to the
 * view. A title and PDF location go to showDocument, and an error string goes to showToast.
 */
package com.torrino.companion.modules.document;

import android.content.Context;

/**
 * Interfaces between view and source.
 *
 */
public final class DocumentPresenterImpl implements DocumentPresenter {
    final DocumentView view;
    private final DocumentSource source;

    public DocumentPresenterImpl(final DocumentView view) {
        this.view = view;
        source = new DocumentRepository();
    }

    @Override
    public final void loadDocument(Context context, long contentId) {
        // Instantiate listener.
        final DocumentCallback callback = new DocumentCallback() {
            @Override
            public void onError(String error) {
                view.showToast(error);
            }

            @Override
            public void onDocumentLoaded(final String title, final String pdfLocation) {
                view.showDocument(title, pdfLocation);
            }
        };

        // Try to retrieve the document from persistent storage.
        source.loadDocument(context, contentId, callback);
    }
}
