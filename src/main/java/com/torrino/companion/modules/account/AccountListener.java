/*
 * Callback for an account load, giving either the loaded login or an error message.
 */
package com.torrino.companion.modules.account;

import com.torrino.companion.greendao.Login;

public interface AccountListener
{
    void onAccountLoaded(Login account);

    void onError(String message);
}
