package com.torrino.companion.modules.medadjustment;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ServerRequests;

/**
 * A class to facilitate Clinic contact actions.
 */
public final class ClinicContactLoader {
    private final String tag = getClass().getSimpleName();

    private ConfirmationView view = null;

    /**
     * Package-visible because ConfirmationActionsImpl sends its server request through this field.
     */
    ApiService api = null;

    /**
     * Default constructor
     *
     */
    public ClinicContactLoader(ConfirmationView view) {
        this.view = view;
        // Repositories and server calls
        this.api = new ServerRequests();
    }
}
