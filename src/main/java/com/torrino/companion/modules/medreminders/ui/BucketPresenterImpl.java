/*
 * Connects a BucketView to a BucketItemsLoader: loadBucket asks the loader for a bucket's items
 * and forwards them to view.showItems.
 */
package com.torrino.companion.modules.medreminders.ui;

import com.torrino.companion.modules.medications.model.TimeOfDay;
import com.torrino.companion.modules.medreminders.model.MedScheduleItem;

import java.util.List;

public final class BucketPresenterImpl implements BucketPresenter {
    final BucketView view;
    private final ItemsLoader loader;

    public BucketPresenterImpl(BucketView view) {
        this.view = view;
        // The view must already supply a context here, because the loader is built in the
        // constructor.
        loader = new BucketItemsLoader(view.getViewContext());
    }

    @Override
    public void loadBucket(TimeOfDay bucket) {
        loader.loadItems(bucket, new ItemsCallback() {
            @Override
            public void onItemsLoaded(List<MedScheduleItem> items) {
                view.showItems(items);
            }
        });
    }
}
