/*
 * Contract for validating a password change and reporting its outcome to the supplied
 * PasswordChangeCallback instead of returning a value.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;

interface PasswordChangeService
{
    void changePassword(Context context,
                        String oldPassword,
                        String newPassword,
                        String confirmPassword,
                        PasswordChangeCallback callback);
}
