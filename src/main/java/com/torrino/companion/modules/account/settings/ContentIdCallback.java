/*
 * Public callback that receives either a long record id or an error text.
 */
package com.torrino.companion.modules.account.settings;

/**
 * Receives either the id of the found content record or an error message.
 */
public interface ContentIdCallback
{
    void onIdLoaded(long id);
    void onError(String errorMessage);
}
