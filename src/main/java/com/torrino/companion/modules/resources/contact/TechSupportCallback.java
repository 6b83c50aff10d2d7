package com.torrino.companion.modules.resources.contact;

import com.torrino.companion.modules.resources.contact.model.TechSupportContact;

/**
 * onEmpty follows every completed request, even after onLoaded or onError.
 */
public interface TechSupportCallback {

	/**
	 * Called when the request for the tech support information has completed.
	 */
	void onEmpty();

	/**
	 * Called when an error occurs trying to load the tech
	 * support information.
	 *
	 * @param errorMessage the error message
	 */
	void onError(String errorMessage);

	/**
	 * Called when the tech support has been loaded.
	 *
	 * @param contact tech support contact info
	 */
	void onLoaded(TechSupportContact contact);
}
