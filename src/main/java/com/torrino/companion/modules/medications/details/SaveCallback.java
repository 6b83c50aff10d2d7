package com.torrino.companion.modules.medications.details;

/**
 * Outcomes of saveAdjustment; onDoseCountMismatch carries the form's expected daily dose count.
 */
interface SaveCallback {
    void onSaved();

    void onFailure(String message);

    void onDoseCountMismatch(int count);

    void onComplete();
}
