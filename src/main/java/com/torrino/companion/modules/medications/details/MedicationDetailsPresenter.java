package com.torrino.companion.modules.medications.details;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ServerRequests;

/**
 * Holds the medication details view together with
 * the API service
 */
public class MedicationDetailsPresenter {

    @SuppressWarnings("unused")
    private final String tag = getClass().getSimpleName();

    /**
     * The medication details view
     */
    private MedicationView view = null;

    /**
     * The API service
     */
    private ApiService helper = null;

    /**
     * The Ctor, of course.  Sets the view and creates
     * the API service
     *
     * @param view the contract
     */
    public MedicationDetailsPresenter(final MedicationView view) {
        this.view = view;
        // Each presenter instance creates its own ServerRequests; the view is kept alongside it.
        helper = new ServerRequests();
    }
}
