package com.torrino.companion.modules.medreminders.ui;

import com.torrino.companion.modules.medreminders.model.MedScheduleItem;

import java.util.List;

/** Callback for loaders
 */
interface ItemsCallback {
    /**
     * items holds the items of a single bucket.
     */
    void onItemsLoaded(List<MedScheduleItem> items);
}
