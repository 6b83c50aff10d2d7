/*
 * Calls the presenter makes on the screen for one medication change. It stores the clinic contact
 * and the change id, shows each formatted field, and toggles the acknowledge button. A null old
 * value means no before-and-after comparison for that field. acknowledgeChange asks the screen to
 * send the acknowledgement using the ids it holds.
 */
package com.torrino.companion.modules.medadjustment;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.medadjustment.model.CallClinicContact;

interface MedAdjustmentView extends FragmentListener {
	void setCallClinicContact(CallClinicContact clinicContact);

	void setMedicationChangeId(Long medicationChangeId);

	void setAckVisible(boolean visible);

    void showDoseChange(String oldDose, String newDose);

    void showChangeLabel(String changeLabel);

    void showDoseFormChange(String oldDoseForm, String newDoseForm);

    void acknowledgeChange();

	void showEffectiveDates(String startDate, String duration);

	void showEffectiveOn(String date);

    void showFrequencyChange(String oldFreq, String newFreq);

    void showClinicInstruction(String instruction);
}
