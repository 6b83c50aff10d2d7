/*
 * Screen actions the terms presenter calls after the user answers.
 */
package com.torrino.companion.modules.registration;

import com.torrino.companion.fragment.FragmentListener;

interface TermsView extends FragmentListener {

    void showLookupPatient();

    void closeFlow();
}
