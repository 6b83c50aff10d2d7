/*
 * Contract the presenter uses to get a context for its loader and to hand over a bucket's items.
 */
package com.torrino.companion.modules.medreminders.ui;

import android.content.Context;

import com.torrino.companion.modules.medreminders.model.MedScheduleItem;

import java.util.List;

/**
 * Viewing contract for Buckets
 */
interface BucketView {
    Context getViewContext();

    void showItems(List<MedScheduleItem> items);
}
