/*
 * A package-private contract with one call. sendAck returns nothing, so the outcome comes back
 * only through the MessageCallback passed in.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

interface AckSender {
    /**
     * Marks the message viewed, sends its acknowledgement and reports through MessageCallback.
     */
    void sendAck(Context context, Long messageIndexId, MessageCallback callback);
}
