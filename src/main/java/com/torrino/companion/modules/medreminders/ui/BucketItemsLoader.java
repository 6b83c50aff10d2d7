/*
 * Loads a bucket's items synchronously from the MedReminderManager singleton and passes them
 * straight to the callback.
 */
package com.torrino.companion.modules.medreminders.ui;

import android.content.Context;

import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.medreminders.MedReminderManager;

/**
 * Loads the items of a bucket.
 */
public final class BucketItemsLoader implements ItemsLoader {
    private final Context context;

    public BucketItemsLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadItems(final TimeOfDay bucket, final ItemsCallback callback) {
        // The callback runs before loadItems returns, and the manager's cached items must already
        // be filled by refreshFromDB.
        callback.onItemsLoaded(MedReminderManager.getInstance().getItemsForBucket(bucket));
    }
}
