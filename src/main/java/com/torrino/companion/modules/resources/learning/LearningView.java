/*
 * View contract for the learning screen. It adds showMaterials to FragmentListener, and the
 * presenter calls showMaterials with the non-empty list the model builds.
 */
package com.torrino.companion.modules.resources.learning;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.resources.cache.CachedResource;

import java.util.List;

/**
 * Defines Learning screen interfaces to the view.
 * @see R.layout#resources_learning_fragment
 */
interface LearningView extends FragmentListener {
    void showMaterials(List<CachedResource> cachedResources);
}
