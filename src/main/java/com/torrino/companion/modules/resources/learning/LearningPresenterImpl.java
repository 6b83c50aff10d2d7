/*
 * Connects a LearningView to a LearningModelImpl. requestMaterials gives the model an anonymous
 * listener that sends the loaded list to showMaterials and a failure message to showToast. Each
 * presenter creates and owns its own model in the constructor.
 */
package com.torrino.companion.modules.resources.learning;

import android.content.Context;

import com.torrino.companion.modules.resources.cache.CachedResource;

import java.util.List;

/**
 * Learning presenter implementation.
 * @see LearningModelImpl
 */
public final class LearningPresenterImpl implements LearningPresenter {
    final LearningView view;
    private final LearningModel model;

    /**
     * Instantiates Learning presenter.
     * @param view, currently it's LearningFragment
     */
    public LearningPresenterImpl(LearningView view) {
        this.view = view;
        this.model = new LearningModelImpl();
    }

    /**
     * Loads Learning materials and notifies back to the view.
     */
    public void requestMaterials(Context context) {
        model.loadMaterials(context, new LearningListener() {
            @Override
            public void onMaterialsLoaded(List<CachedResource> cachedResources) {
                // show materials in LinearLayout
                view.showMaterials(cachedResources);
            }

            @Override
            public void onLoadFailed(String message) {
                // Unlike the FAQ presenter, this does not call onDismiss first, because
                // LearningFragment has no progress indicator to hide.
                view.showToast(message);
            }
        });
    }
}
