/*
 * Contract the login screen uses to start sign-in and to fetch the tech-support number.
 */
package com.torrino.companion.modules.login;

import android.content.Context;

/**
 * Presenter Interface for Login screen.
 */
interface LoginPresenter {

    void login(Context context, String username, String password, boolean keepLogin);

    void loadTechSupport(Context context);

}
