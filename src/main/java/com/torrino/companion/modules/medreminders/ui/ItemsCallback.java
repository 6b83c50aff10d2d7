package com.torrino.companion.modules.medreminders.ui;

import com.torrino.companion.modules.medreminders.model.MedScheduleItem;

import java.util.List;

/** Callback for loaders
 */
interface ItemsCallback {
    /**
     * buckets holds the items of a single bucket, not a list of buckets.
     */
    void onItemsLoaded(List<MedScheduleItem> buckets);
}
