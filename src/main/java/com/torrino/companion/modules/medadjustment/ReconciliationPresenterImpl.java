/*
 * Sits between the reconciliation view and its data source. Loading forwards the data source's
 * list to view.showMedications. A decline builds a ReconciliationRequest from the unselected items
 * and, once the data source reports done, closes the decline dialog and shows the summary.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

import com.torrino.companion.modules.medadjustment.model.DeclineReason;
import com.torrino.companion.modules.medadjustment.model.Medication;
import com.torrino.companion.modules.medadjustment.model.ReconciliationRequest;

import java.util.ArrayList;
import java.util.List;

public final class ReconciliationPresenterImpl implements ReconciliationPresenter {

    /**
     * Shared with the data source, which also calls the view on errors.
     */
    final ReconciliationView view;
    private final ReconciliationDataSource repository;

    public ReconciliationPresenterImpl(final ReconciliationView view) {
        this.view       = view;
        this.repository = new ReconciliationDataSourceImpl(view);
    }

    @Override
    public final void submitDecline(
            final long                     messageIndexId,
            final List<Medication> items,
            final DeclineReason            declineReason) {
        ReconciliationRequest reconclicationRequest = new ReconciliationRequest();
        reconclicationRequest.reason = declineReason.toString();
        reconclicationRequest.messageIndexId = messageIndexId;
        reconclicationRequest.medicationIds = new ArrayList<>();
        // Only unselected items are declined, e.g. A checked and B and C unchecked give
        // medicationIds [B.id, C.id]; with all checked the list is empty.
        for (Medication item : items){
            if(!item.selected){
                reconclicationRequest.medicationIds.add(item.id);
            }
        }
        repository.submitDecline(reconclicationRequest, new VoidCallback() {

            @Override
            public void onDone() {
                // The dialog is dismissed before the summary fragment replaces this screen.
                view.dismissDeclineDialog();
                view.showSummary();
            }
        });
    }



    @Override
    public final void loadMedications(Context context) {
        repository.loadMedications(context, new MedicationListCallback() {
            @Override
            public void onLoaded(List<Medication> items) {
                view.showMedications(items);
            }
        });
    }
}
