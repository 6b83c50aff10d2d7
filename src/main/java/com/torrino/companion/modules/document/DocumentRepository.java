/*
 * Looks up a cached record by content id through ContentRepository and reports synchronously. A
 * missing record yields an error carrying the ResponseFailure name; otherwise the record's label
 * and url become the title and PDF location.
 */
package com.torrino.companion.modules.document;

import android.content.Context;

import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.repository.ContentRepository;

/**
 * Mainly interfaces presenter to the content repository.
 *
 */
public final class DocumentRepository implements DocumentSource {

    @Override
    public final void loadDocument(final Context context, final long contentId, final DocumentCallback callback) {
        // Try to retrieve the document from persistent storage.
        final ContentRepository repo = ContentRepository.getInstance(context);
        final CachedRecord record = repo.findById(contentId);
        if(record == null) {
            callback.onError(ServiceErrorType.ResponseFailure.toString());
        } else {
            callback.onDocumentLoaded(record.label, record.url);
        }
    }
}
