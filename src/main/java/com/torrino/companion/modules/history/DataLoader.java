/*
 * Contract for loading history data and reporting it through a LoadCallback.
 */
package com.torrino.companion.modules.history;

import android.content.Context;

interface DataLoader {
    void load(Context context, LoadCallback callback);
}
