/*
 * Reads every cached record under the Learning key for the device language and converts each one
 * to a CachedResource. It then hands the list to the listener on the calling thread. An empty
 * result is reported as a failure instead of an empty list.
 */
package com.torrino.companion.modules.resources.learning;

import android.content.Context;

import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.repository.ContentRepository;
import com.torrino.companion.modules.resources.cache.CachedResource;
import com.torrino.companion.modules.welcome.content.MediaType;
import com.torrino.companion.util.EnumUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Learning Model implementation.
 */
public final class LearningModelImpl implements LearningModel {

    /**
     * Returns localized Learning materials from cached repository and notifies success/failure to the presenter.
     */
    public void loadMaterials(Context context, LearningListener listener) {
        ContentRepository repository = ContentRepository.getInstance(context);
        // Only the language code is used, so en-US and en-GB both read the en records.
        String languageCode = Locale.getDefault().getLanguage(); //e.g. en, ja

        List<CachedRecord> records =
                repository.findAllByKey(languageCode, "Learning");

        // An empty result goes to onLoadFailed with ResponseFailure's toString, so the view only
        // ever receives a non-empty list.
        if (records.size() > 0) {
            List<CachedResource> cachedResources = new ArrayList();

            for (CachedRecord record : records) {
                CachedResource cachedResource = new CachedResource();
                // contentId comes from contentMgmtId, and the fragment's click handlers pass it on
                // as the video or document id.
                cachedResource.contentId = record.contentMgmtId;
                cachedResource.name = record.label;
                cachedResource.url = record.url;
                // The stored type string is turned into a MediaType with
                // EnumUtils.valueOfIgnoreCase. The fragment uses this value for the row icon and
                // for choosing the click action.
                cachedResource.mediaType =
                        EnumUtils.valueOfIgnoreCase(MediaType.class, record.type);

                cachedResources.add(cachedResource);
            }

            listener.onMaterialsLoaded(cachedResources);
        } else {
            listener.onLoadFailed(ServiceErrorType.ResponseFailure.toString());
        }

    }
}
