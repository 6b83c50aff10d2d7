/*
 * Contract for the sign-in network steps. performLogin, fetchUser and syncUser report through a
 * LoginCallback, and fetchTechSupport through a TechSupportCallback.
 */
package com.torrino.companion.modules.login;

import android.content.Context;

import com.torrino.companion.modules.resources.contact.TechSupportCallback;

/**
 * Login Service Interface.
 */
interface LoginService {

    void performLogin(Context context, String username, String password, boolean keepLogin, LoginCallback callback);

    void syncUser(Context context, LoginCallback callback);

    void fetchUser(Context context, LoginCallback callback);

    void fetchTechSupport(Context context, TechSupportCallback callback);
}
