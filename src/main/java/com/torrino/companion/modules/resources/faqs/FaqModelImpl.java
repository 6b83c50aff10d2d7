/*
 * Looks up the cached FAQ page URL for the device language and reports it through the listener,
 * synchronously on the calling thread. Nothing goes to the network here; only the local content
 * repository is read.
 */
package com.torrino.companion.modules.resources.faqs;

import android.content.Context;

import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.repository.ContentRepository;
import com.torrino.companion.modules.welcome.content.MediaType;

import java.util.Locale;

/**
 * FAQ model implementation.
 */
public final class  FaqModelImpl implements FaqModel {
    /**
     * Retrieves localized FAQ Url from cached content repository and notifies success/failure via the listener.
     */
    public void loadFaq(Context context, FaqListener listener) {
        ContentRepository repository = ContentRepository.getInstance(context);
        // Only the language part of the default locale is used, so en-US and en-GB both look up
        // the en record.
        String languageCode = Locale.getDefault().getLanguage(); //e.g. en, ja

        CachedRecord record =
                repository.findByLocaleAndKey(languageCode,
                        "Help", MediaType.HTML.toString());

        // A missing record is reported with ResponseFailure's toString as the message. The return
        // keeps onContentLoaded from being reached with a null record.
        if (record == null) {
            listener.onLoadFailed(ServiceErrorType.ResponseFailure.toString());
            return;
        }

        // record.url is passed on as stored; this method does not check whether it is null or
        // empty.
        listener.onContentLoaded(record.url);
    }
}
