package com.torrino.companion.modules.document;

import android.content.Context;

/**
 * Document source definition.
 *
 */
public interface DocumentSource {
    /**
     * Loads a PDF document by its ID.
     *
     * @param context    Operation context.
     * @param contentId  Document ID.
     * @param callback Reference to proxy-callback instance.
     */
    void loadDocument(final Context context, final long contentId, DocumentCallback callback);
}
