/*
 * Single operation that loads learning materials and reports them through a LearningListener.
 */
package com.torrino.companion.modules.resources.learning;

import android.content.Context;

/**
 * Represents Learning model.
 */
interface LearningModel {
    void loadMaterials(Context context, LearningListener listener);
}
