package com.torrino.companion.modules.resources.contact;

import com.torrino.companion.fragment.FragmentListener;

/**
 * The save button is disabled at submit and enabled again on every failure. On success it stays
 * disabled because the screen is popped off the back stack.
 */
interface ContactCrudView extends FragmentListener {

	/**
	 * Enables or disables the Save button. Disabling the Save button is done to indicate
	 * to the user that a save request is being processed and to prevent the user from
	 * submitting the save request multiple times.
	 *
	 * @param enabled whether the Save button is enabled
	 */
	void setSaveButtonEnabled(boolean enabled);

	/**
	 * Shows the validation error when the name is blank or null
	 */
	void showNameError();

	/**
	 * Shows the validation error when the phone number contains any characters
	 * other than digits.
	 */
	void showPhoneError();

	/**
	 * Triggers the fragment navigation. Once the save operation is successful, the screen
	 * pops itself off the back stack to return the user to the previous screen.
	 */
	void navigateBack();
}
