/*
 * Calls the presenter makes on the reconciliation screen: show the loaded list, open the summary,
 * close the decline dialog.
 */
package com.torrino.companion.modules.medadjustment;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.medadjustment.model.Medication;

import java.util.List;

interface ReconciliationView extends FragmentListener {
    void showMedications(List<Medication> items);

    void showSummary();

    void dismissDeclineDialog();
}
