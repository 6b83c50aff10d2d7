/*
 * Callback signalling completion, with no result passed.
 */
package com.torrino.companion.modules.medadjustment;

interface VoidCallback {

    void onDone();
}
