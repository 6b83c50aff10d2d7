package com.torrino.companion.modules.medications.details;

import com.torrino.companion.greendao.MedicationChange;

import java.util.Comparator;

/**
 * Orders medication changes by end date, latest first
 */
final class MedicationDetailsPresenter$1 implements Comparator<Object> {

    final MedicationDetailsPresenter presenter;

    MedicationDetailsPresenter$1(MedicationDetailsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final int compare(Object first, Object second) {
        MedicationChange firstChange = (MedicationChange) first;
        // Compares second to first, so later end dates sort first. For end dates 1 and 3, the
        // entry ending at 3 comes before the one ending at 1.
        return ((MedicationChange) second).endDate.compareTo(firstChange.endDate);
    }
}
