/*
 * The single entry point the edit screen uses to hand over an edited profile for saving.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;

import com.torrino.companion.modules.account.model.CodeEntry;

interface ProfileSaveAction {

    void saveProfile(Context context, CodeEntry updatedProfile);

}
