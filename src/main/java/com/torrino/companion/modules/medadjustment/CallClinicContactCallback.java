/*
 * Receives the result of a clinic contact lookup: the loaded contact, a completion signal, or an
 * error message.
 */
package com.torrino.companion.modules.medadjustment;

import com.torrino.companion.modules.medadjustment.model.CallClinicContact;

interface CallClinicContactCallback {
	void onCallClinicContactLoaded(CallClinicContact clinicContact);

	void onComplete();

	void onError(String message);
}
