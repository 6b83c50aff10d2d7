package com.torrino.companion.modules.resources.contact;

import android.content.Context;

/**
 * The two loads run independently; each completion hides the progress bar and notifies the
 * activity.
 */
interface ContactListPresenter {

	/**
	 * Loads the doctor practice and lab information. Any information already cached in the
	 * local repository is displayed first; the server is then asked for updates, which are
	 * stored in the local repository and displayed.
	 *
	 * @param context the context
	 */
	void loadContacts(Context context);

	/**
	 * Loads the tech support contact information from the server and displays it.
	 *
	 * @param context the context
	 */
	void loadTechSupport(Context context);
}
