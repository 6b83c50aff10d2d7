/*
 * Starts a history load; results come back through callbacks, not a return value.
 */
package com.torrino.companion.modules.history;

import android.content.Context;

interface HistoryLoader
{
    void loadData(Context context);
}
