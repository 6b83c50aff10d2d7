/*
 * Outcomes of saving one medication reminder time, handled by ReminderPresenter.
 */
package com.torrino.companion.modules.account.settings;

interface ReminderCallback
{
    void onSuccess();
    void onFailure(String errorMessage);
    void onInvalidTime();
    void onComplete();
}
