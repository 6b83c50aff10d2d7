/*
 * View side of the document screen, which receives a title and PDF location to display.
 */
package com.torrino.companion.modules.document;

import com.torrino.companion.fragment.FragmentListener;

/**
 * Expectations for document viewer view.
 *
 */
public interface DocumentView extends FragmentListener {
    void showDocument(final String title, final String pdfLocation);
}
