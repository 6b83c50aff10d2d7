package com.torrino.companion.modules.medications;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.medications.model.Medication;

import java.util.List;

/**
 * View for the medications list
 */
interface MedicationsView extends FragmentListener {

    /**
     * Shows or clears the options menu
     * @param enabled whether the menu is shown
     */
    void setMenuEnabled(final boolean enabled);

    /**
     * Are the list items clickable?
     * @param clickable whether the items open the details
     */
    void setItemsClickable(final boolean clickable);

    /**
     * Shows the given medications
     * @param medications the medications to show
     */
    void showMedications(final List<Medication> medications);
}
