package com.torrino.companion.modules.resources.contact;

import java.util.List;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.resources.contact.model.ContactDetails;
import com.torrino.companion.modules.resources.contact.model.TechSupportContact;

/**
 * Clinics and labs can be rendered twice per load, once from the cache and once after the server
 * reply. Each render replaces the previous entries.
 */
interface ContactListView extends FragmentListener {

	/**
	 * Renders the doctor practice list.
	 *
	 * @param contacts the list of clinics
	 * @param actionVisible indicates whether the item actions should be displayed
	 */
	void showClinics(List<ContactDetails> contacts, Boolean actionVisible);

	/**
	 * Renders the test lab list.
	 * @param contacts the list of labs
	 * @param actionVisible indicates whether the item actions should be displayed
	 */
	void showLabs(List<ContactDetails> contacts, Boolean actionVisible);

	/**
	 * Renders the tech support contact.
	 *
	 * @param support the tech support information
	 */
	void showTechSupport(TechSupportContact support);

	/**
	 * Shows or hides the add lab button link. This button will be visible only
	 * if no labs have been added yet and the user may add one.
	 *
	 * @param visible indicates whether the link is visible
	 */
	void setAddLabVisible(boolean visible);
}
