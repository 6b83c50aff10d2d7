package com.torrino.companion.modules.medadjustment;

import com.torrino.companion.modules.medadjustment.model.ConfirmationRow;

import java.util.List;

/**
 * The confirmation call back
 */
interface ConfirmationCallback {

    /**
     * Successfully loaded the list of confirmation records
     *
     * @param data the list
     */
    void onLoaded(List<ConfirmationRow> data);

    /**
     * Failed to load confirmation list
     *
     * @param errorMessage the error message
     */
    void onError(String errorMessage);
}
