/*
 * Turns each active medication entity into a reconciliation Medication using the first of its
 * changes after sorting, then hands the whole list to the callback. A decline is sent under the
 * current login's patient id; a server answer or error ends in callback.onDone, while onFailure
 * goes to the view instead.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

import com.torrino.companion.Merlin;
import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.MedicationChange;
import com.torrino.companion.greendao.mapper.MedicationSummaryMapper;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.modules.medadjustment.model.Medication;
import com.torrino.companion.modules.medadjustment.model.ReconciliationRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the reconciliation list from the local medication database and calls back synchronously
 * on the caller's thread; a decline goes to the server.
 */
public final class ReconciliationDataSourceImpl implements ReconciliationDataSource {

    /**
     * Used only for the toast on error and notifyActivity on failure.
     */
    private ReconciliationView view = null;
    private ApiService client = null;

    ReconciliationDataSourceImpl(final ReconciliationView view) {
        this.view = view;
        this.client = new ServerRequests();
    }

    @Override
    public final void loadMedications(Context context, final MedicationListCallback callback) {
        MedicationRepository medicationRepository = MedicationRepository.getInstance(context);

        // Load the active medications from the local database.
        List<com.torrino.companion.greendao.Medication> entities = medicationRepository.getActiveMedications(true);
        // Only the mapper's comparator is used, to order the changes.
        MedicationSummaryMapper mapper = new MedicationSummaryMapper();
        List<Medication> items = new ArrayList<>();

        for (com.torrino.companion.greendao.Medication entity : entities) {
            // Every active medication needs at least one change, since get(0) below throws on an
            // empty list.
            List<MedicationChange> changes = entity.getChanges();

            // Sort the changes before the first one is read.
            Collections.sort(changes, mapper.getChangeComparator());

            Medication medication = new Medication();

            // The trade name becomes the dosage, quantity becomes the new dose, and
            // dosageFormUnitCd becomes the note that the adapter looks up as a DosageForm.
            medication.name = entity.name;
            medication.dosage = entity.tradeName;
            medication.dose = entity.getChanges().get(0).dose;
            medication.unit = changes.get(0).unit;
            medication.frequency = changes.get(0).frequency;
            medication.newDose = changes.get(0).quantity;
            medication.note = changes.get(0).dosageFormUnitCd;
            // Rows start unchecked, so the user must select each kept medication or use select
            // all.
            medication.selected = false;
            // The entity id as text is what the presenter sends for unselected items.
            medication.id = String.valueOf(entity.id);

            items.add(medication);
        }

        // Runs on the calling thread after the loop, so the view has the list before
        // loadMedications returns.
        callback.onLoaded(items);
    }

    /**
     * Posts the decline for the signed-in patient. The flow goes on once the server has answered,
     * unless the session is gone.
     */
    @Override
    public void submitDecline(ReconciliationRequest request, final VoidCallback callback) {
        // The app context is used because no context is passed in.
        Context context = Merlin.getAppContext();
        Login login = LoginRepository.getInstance(context).getCurrentLogin();
        client.submitDecline(context, String.valueOf(login.getPatientLogin().patientLoginSrcId), request, new ResultCallback<Object>() {
            @Override
            public void onStart() {
            }

            // Any result counts as done; its content is not read.
            @Override
            public void onResult(Object result) {
                callback.onDone();
            }

            @Override
            public void onError(String error) {
                // The error is only shown as a toast, and the flow still goes on through onDone.
                view.showToast(error);
                callback.onDone();
            }

            @Override
            public void onFailure() {
                // No onDone here, so the decline dialog stays open and the summary is not shown.
                view.notifyActivity();
            }
        });
    }
}
