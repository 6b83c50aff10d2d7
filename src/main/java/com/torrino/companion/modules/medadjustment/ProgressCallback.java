/*
 * Callback reporting an operation's completion, error message or cancellation.
 */
package com.torrino.companion.modules.medadjustment;

interface ProgressCallback {

    void onDone();

    void onError(String errorMessage);

    void onCancel();
}
