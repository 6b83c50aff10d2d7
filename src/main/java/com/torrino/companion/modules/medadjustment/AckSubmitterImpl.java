/*
 * Hands the acknowledgement to a MedAdjustmentAckSender built with the same callbacks, and maps
 * the sender's outcome to the screen: onDone notifies the activity, and onError shows an error
 * dialog with the given text.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

public final class AckSubmitterImpl implements AckSubmitter {
    private final String logTag = getClass().getSimpleName();

    private final AckSender ackSender;
    final AckCallbacks callbacks;

    public AckSubmitterImpl(AckCallbacks callbacks) {
        this.callbacks = callbacks;
        this.ackSender = new MedAdjustmentAckSender(callbacks);
    }

    @Override
    public final void acknowledgeMessage(Context context, Long messageId) {
        ackSender.sendAck(context, messageId, new MessageCallback() {

            @Override
            public void onDone() {
                callbacks.notifyActivity();
            }

            @Override
            public void onError(String error) {
                // The error string from the sender is passed on unchanged.
                callbacks.showErrorDialog(error);
            }
        });
    }
}
