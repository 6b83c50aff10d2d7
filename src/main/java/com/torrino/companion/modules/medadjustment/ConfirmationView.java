package com.torrino.companion.modules.medadjustment;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.medadjustment.model.CallClinicContact;
import com.torrino.companion.modules.medadjustment.model.ConfirmationRow;

import java.util.List;

/**
 * A proxy view for the presenter to interact with a fragment
 */
interface ConfirmationView extends FragmentListener {

    /**
     * Shows the contact clinic view
     *
     * @param callClinicContact the clinic contact information
     */
    void showContactClinic(CallClinicContact callClinicContact);

    /**
     * Show list
     *
     * @param value the data source
     */
    void showConfirmationList(List<ConfirmationRow> value);

}
