package com.torrino.companion.modules.medadjustment;

import android.content.Context;

interface ContactFetcher {
    /**
     * Fetches contact data for a message and reports through MessageCallback.
     */
    void fetchContact(Context context, Long messageIndexId, MessageCallback callback);
}
