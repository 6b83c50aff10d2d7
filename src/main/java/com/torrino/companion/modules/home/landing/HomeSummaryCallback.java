package com.torrino.companion.modules.home.landing;

import com.torrino.companion.modules.home.timing.TimedValue;

/**
 * value is the number of days with readings and timestamp the latest reading time, or null.
 */
interface HomeSummaryCallback {
    void onSummaryLoaded(TimedValue summary);
}
