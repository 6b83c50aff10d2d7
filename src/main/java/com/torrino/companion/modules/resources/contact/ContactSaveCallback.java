package com.torrino.companion.modules.resources.contact;

interface ContactSaveCallback {

	/**
	 * Action to take when the contact record has been saved
	 * successfully.
	 */
	void onSaveSuccess();

	/**
	 * Action to take when an error occurs while attempting
	 * to save the contact record.
	 *
	 * @param error the error message
	 */
	void onSaveError(String error);

	/**
	 * Raised during validation; no request is sent and onFinished is not called.
	 */
	void onPhoneInvalid();

	/**
	 * Raised for a blank trimmed name; it can come together with onPhoneInvalid.
	 */
	void onNameInvalid();

	/**
	 * Called when the save request has completed.
	 */
	void onFinished();
}
