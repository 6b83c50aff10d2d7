package com.torrino.companion.modules.medreminders.ui;

import com.torrino.companion.modules.medications.model.TimeOfDay;

/**  Presenter in the MVP pattern */
interface BucketPresenter {
    /**
     * Loads the bucket's items and passes them to the view.
     */
    void loadBucket(TimeOfDay bucket);
}
