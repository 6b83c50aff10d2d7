/*
 * Holds a ReminderView and a new ServerRequests instance as its ApiService, declaring no methods
 * besides the constructor; MedicationTimesCallback keeps a reference to it.
 */
package com.torrino.companion.modules.account.settings;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ServerRequests;

public class MedicationTimesPresenter {
    private final String tag = getClass().getSimpleName();
    private ReminderView view = null;
    ApiService service = null;

    public MedicationTimesPresenter(final ReminderView view) {
        this.view = view;
        this.service = new ServerRequests();
    }
}
