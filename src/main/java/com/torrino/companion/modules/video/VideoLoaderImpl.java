/*
 * Finds a cached video by id in the content repository, on the calling thread. It reports the
 * video's label and URL, or a ResponseFailure message when no record has that id.
 */
package com.torrino.companion.modules.video;

import android.content.Context;

import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.CachedRecord;
import com.torrino.companion.greendao.repository.ContentRepository;

public final class VideoLoaderImpl implements VideoLoader {

    @Override
    public void loadVideo(Context context, long videoId, VideoListener callback) {

        CachedRecord record = ContentRepository.getInstance(context).findById(videoId);
        // Returning here keeps a missing record from reaching onVideoLoaded.
        if (record == null) {
            callback.onError(ServiceErrorType.ResponseFailure.toString());
            return;
        }
        callback.onVideoLoaded(record.label, record.url);
    }
}
