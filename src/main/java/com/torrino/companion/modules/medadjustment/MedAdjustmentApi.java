/*
 * Declares what the presenter asks of its data source: a clinic contact for a medication, the
 * medication change held in a message, and sending the acknowledgement of that change, each
 * reported through a callback.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

interface MedAdjustmentApi {
	// Call clinic contact
	void fetchCallClinicContact(Context context, long medicationId, final CallClinicContactCallback callback);

	// Med changes
	void fetchMedChanges(Context context, Long messageIndexId, final MedChangeCallback callback);

	// Send Ack
	void sendMedChangeAck(Context context, Long medId, Long medicationChangeId, Long messageIndexId, final ProgressCallback callback);
}
