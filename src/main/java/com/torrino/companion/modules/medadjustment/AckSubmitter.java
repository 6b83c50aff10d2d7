package com.torrino.companion.modules.medadjustment;

import android.content.Context;

/**
 * Interface that handles the Medication Adjustment alert
 * Acknowledgement 
 */
interface AckSubmitter {

    /**
     * Marks the message as viewed and sends its acknowledgement.
     */
    void acknowledgeMessage(Context context, Long messageId);
}
