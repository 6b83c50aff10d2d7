/*
 * Callback pair the learning model uses to return either the converted material list or a failure
 * message to the presenter.
 */
package com.torrino.companion.modules.resources.learning;

import com.torrino.companion.modules.resources.cache.CachedResource;

import java.util.List;

/**
 * Represents Learning Material content call back.
 */
interface LearningListener {
    void onMaterialsLoaded(List<CachedResource> cachedResources);
    void onLoadFailed(String message);
}
