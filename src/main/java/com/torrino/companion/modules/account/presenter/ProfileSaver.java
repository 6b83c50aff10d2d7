/*
 * Validates and submits an edited profile, reporting each outcome through the given
 * AccountStatusListener.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;

import com.torrino.companion.modules.account.model.CodeEntry;

interface ProfileSaver {

    void saveProfile(Context context, CodeEntry updatedProfile, AccountStatusListener listener);

}
