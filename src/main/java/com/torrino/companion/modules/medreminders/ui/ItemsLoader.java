package com.torrino.companion.modules.medreminders.ui;

import com.torrino.companion.modules.medications.model.TimeOfDay;

/** An abstract way to load the items of a bucket */
interface ItemsLoader {
    /**
     * Implementations hand the bucket's items to callback; BucketItemsLoader does so
     * synchronously.
     */
    void loadItems(TimeOfDay bucket, ItemsCallback callback);
}
