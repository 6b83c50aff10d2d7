package com.torrino.companion.modules.medications.details;

/**
 * Outcomes of saveAdjustment; onProgress carries the form's expected daily dose count.
 */
interface SaveCallback {
    void onComplete();

    void onFailure(String message);

    void onProgress(int count);

    void onSkip();
}
