package com.torrino.companion.modules.medadjustment;

import android.content.Context;

/**
 * Presenter operations the view triggers, each given a Context for storage and network access.
 */
interface MedAdjustmentPresenterContract {
	// Load call clinic contact
	void loadCallClinicContact(Context context, long medicationId);

	// Load med changes
	void loadMedChanges(Context context, Long messageIndexId);

	// Acknowledge med changes
	void acknowledgeChange(Context context, Long medId, Long medicationChangeId, Long messageIndexId);
}
