package com.torrino.companion.modules.resources.contact;

import android.content.Context;

interface ContactLoader {

	/**
	 * Delivers cached contacts first, then the lists re-read after the server response, all
	 * through the callback.
	 */
	void loadContacts(Context context, ContactLoadCallback callback);

	/**
	 * Fetches the tech support contact information from the server, stores its
	 * phone number in the SharedPreferences and notifies the caller via the
	 * call back methods.
	 *
	 * @param context the context
	 * @param callback the interface through which updates should be sent to
	 * the caller
	 */
	void loadTechSupport(Context context, TechSupportCallback callback);
}
