package com.torrino.companion.modules.document;

/**
 * Listener to receive document result.
 *
 */
public interface DocumentCallback {
    /**
     * Receives an error string suitable for showing to the user.
     */
    void onError(final String error);

    /**
     * Called with the stored title and PDF location.
     */
    void onDocumentLoaded(String title, String pdfLocation);
}
