/*
 * Callbacks the registration-complete presenter uses to update its screen.
 */
package com.torrino.companion.modules.registration;

import com.torrino.companion.fragment.FragmentListener;

interface RegisterCompleteView extends FragmentListener {

    void setButtonsVisible(boolean enable);

    void showMessage(String message);

    void onSyncSuccess();
}
