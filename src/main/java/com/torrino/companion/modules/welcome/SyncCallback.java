/*
 * Outcome of a content sync: new items saved, an error message, or completion using content
 * already cached.
 */
package com.torrino.companion.modules.welcome;

interface SyncCallback {

    void onSynced();

    void onSyncError(String message);

    void onSyncComplete();
}
