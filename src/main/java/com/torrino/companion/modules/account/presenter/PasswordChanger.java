/*
 * Entry point the change-password screen calls with the three typed passwords; the implementation
 * reports results through its view.
 */
package com.torrino.companion.modules.account.presenter;

import android.content.Context;

interface PasswordChanger
{
    void changePassword(Context context,
                        String oldPassword,
                        String newPassword,
                        String confirmPassword);
}
