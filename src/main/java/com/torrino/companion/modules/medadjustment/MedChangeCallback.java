/*
 * A package-private contract through which a request reports either the MedChange it produced or
 * an error message text.
 */
package com.torrino.companion.modules.medadjustment;

import com.torrino.companion.modules.medadjustment.model.MedChange;

interface MedChangeCallback {

    /**
     * Receives the medication change produced by a successful request.
     */
    void onSuccess(MedChange change);

    /**
     * Unable to complete the request
     */
    void onError(String error);
}
