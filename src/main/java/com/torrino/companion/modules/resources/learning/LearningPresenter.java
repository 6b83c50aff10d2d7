/*
 * Single entry point the learning view calls to start loading its materials.
 */
package com.torrino.companion.modules.resources.learning;

import android.content.Context;

/**
 * Represents Learning presenter.
 */
interface LearningPresenter {
    void requestMaterials(Context context);
}
