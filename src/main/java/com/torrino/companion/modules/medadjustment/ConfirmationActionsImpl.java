/*
 * Acts as the presenter for the confirmation screen. It splits the user's medication selections
 * into a grouped row list for the view, and it asks the server for clinic contact details. Every
 * result reaches the screen only through the ConfirmationView passed to the constructor, by way of
 * small local callbacks. A ClinicContactLoader built on the same view supplies the ApiService used
 * for the request.
 */
package com.torrino.companion.modules.medadjustment;

import android.content.Context;

import com.torrino.companion.api.ResultCallback;
import com.torrino.companion.api.response.ServerMessage;
import com.torrino.companion.api.response.ServiceErrorType;
import com.torrino.companion.greendao.Login;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.modules.medadjustment.model.CallClinicContact;
import com.torrino.companion.modules.medadjustment.model.ConfirmationRow;
import com.torrino.companion.modules.medadjustment.model.IntakeStatus;
import com.torrino.companion.modules.medadjustment.model.Medication;
import com.torrino.companion.modules.medadjustment.model.MedicationItem;
import com.torrino.companion.modules.medadjustment.model.SeparatorRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for containing and describing confirmation domain actions only
 */
public final class ConfirmationActionsImpl implements ConfirmationActions {

    /**
     * View reference
     */
    final ConfirmationView view;
    /**
     * The fetcher
     */
    private final ClinicContactLoader loader;

    /**
     * Default constructor
     *
     * @param view the view reference
     */
    public ConfirmationActionsImpl(ConfirmationView view) {
        this.view = view;
        // The loader's api field is what loadClinicContact uses for its server call.
        this.loader = new ClinicContactLoader(this.view);
    }

    @Override
    public final void loadClinicContact(Context context, long medicationId) {
        // Maps request outcomes onto the view. On an error the toast is shown and the contact
        // screen still opens with null, so the flow moves on without a call option.
        final CallClinicContactCallback callback = new CallClinicContactCallback() {
            @Override
            public void onComplete() {
                view.notifyActivity();
            }

            @Override
            public void onCallClinicContactLoaded(CallClinicContact callClinicContact) {
                view.showContactClinic(callClinicContact);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
                view.showContactClinic(null);
            }
        };

        // Request is only made for a logged in user
        Login login = LoginRepository.getInstance(context).getCurrentLogin();
        // With no current login, no request is made and no callback fires, so the view gets no
        // response at all.
        if (login != null) {
            // The patient login source id and the medication id are both sent as strings.
            loader.api.fetchClinicContact(context, String.valueOf(login.getPatientLogin().patientLoginSrcId),
                    String.valueOf(medicationId), new ResultCallback<Object>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResult(Object response) {
                            // The return stops a contact response from also being tested as a
                            // ServerMessage.
                            if (response instanceof CallClinicContact) {
                                CallClinicContact callClinicContact = (CallClinicContact) response;
                                callback.onCallClinicContactLoaded(callClinicContact);
                                return;
                            }
                            // A ServerMessage is reported as the ServerFailure text. Any other
                            // response type is ignored and the view is not notified.
                            if (response instanceof ServerMessage) {
                                callback.onError(ServiceErrorType.ServerFailure.toString());
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            callback.onError(errorMessage);
                        }

                        // A transport failure only calls notifyActivity; the contact screen is not
                        // shown.
                        @Override
                        public void onFailure() {
                            callback.onComplete();
                        }
                    });
        }
    }

    @Override
    public final void displayMedications(List<Medication> medications) {
        ConfirmationCallback callback = new ConfirmationCallback() {
            @Override
            public void onLoaded(List<ConfirmationRow> data) {
                view.showConfirmationList(data);
            }

            @Override
            public void onError(String errorMessage) {
                view.showToast(errorMessage);
            }
        };

        // Partitions by the selected flag, where selected means taken, and keeps the input order
        // within each group.
        List<Medication> takenMedications = new ArrayList<>();
        List<Medication> notTakenMedications = new ArrayList<>();
        for (Medication medication : medications) {
            if (medication.selected) {
                takenMedications.add(medication);
            } else {
                notTakenMedications.add(medication);
            }
        }

        List<ConfirmationRow> medicationConfirmationList = new ArrayList<>();


        // Each non-empty group gets a separator followed by its items. For example, [A selected, B
        // not, C selected] becomes TAKEN, A, C, NOT_TAKEN, B.
        if (!takenMedications.isEmpty()) {
            SeparatorRow takenSeparator = new SeparatorRow(IntakeStatus.TAKEN);
            medicationConfirmationList.add(takenSeparator);
            for (int i = 0; i < takenMedications.size(); i++) {
                MedicationItem item = new MedicationItem(takenMedications.get(i));
                medicationConfirmationList.add(item);
            }
        }

        // The not-taken section always follows the taken one.
        if (!notTakenMedications.isEmpty()) {
            SeparatorRow notTakenSeparator = new SeparatorRow(IntakeStatus.NOT_TAKEN);
            medicationConfirmationList.add(notTakenSeparator);
            for (int i = 0; i < notTakenMedications.size(); i++) {
                MedicationItem item = new MedicationItem(notTakenMedications.get(i));
                medicationConfirmationList.add(item);
            }
        }

        // Validate has data
        if (!medicationConfirmationList.isEmpty()) {
            // The list can be empty only when the input list was empty, which leads to the error
            // toast instead.
            callback.onLoaded(medicationConfirmationList);
        } else {
            callback.onError("Unable to fetch Confirmation List");
        }
    }
}
