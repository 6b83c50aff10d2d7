package com.torrino.companion.modules.resources.contact;

import com.torrino.companion.greendao.Login;
import com.torrino.companion.modules.resources.contact.model.ContactDetails;

import java.util.List;

/**
 * Cached lists may arrive before server lists, so each load method can run twice per load. onEmpty
 * follows every completed request.
 */
interface ContactLoadCallback {

	/**
	 * Called when the request to the server has completed
	 */
	void onEmpty();

	/**
	 * Called when an error has occurred while attempting to
	 * load the clinics and/or labs
	 *
	 * @param errorMessage the error message
	 */
	void onError(String errorMessage);

	/**
	 * Called when the clinics are available for display
	 *
	 * @param contacts the list of contact details representing the clinics
	 */
	void onClinicsLoaded(List<ContactDetails> contacts);

	/**
	 * Called when the labs are available for display
	 *
	 * @param contacts the list of contact details representing the labs
	 * @param login the current login
	 */
	void onLabsLoaded(List<ContactDetails> contacts, Login login);
}
