/*
 * Callbacks the edit presenter uses to drive the screen, on top of FragmentListener.
 */
package com.torrino.companion.modules.account.presenter;

import com.torrino.companion.fragment.FragmentListener;

interface ProfileEditView extends FragmentListener {

    void setDoneButtonEnabled(boolean enabled);

    void popBackStack();

    void showMissingFieldsError();

    void showInvalidPhoneError();

}
