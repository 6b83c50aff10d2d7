/*
 * Reads medications and the current login from the local database for the list presenter. Each
 * method calls its callback directly, before it returns. Both methods first check DeviceHelper's
 * long-disconnected state and report no data when it holds.
 */
package com.torrino.companion.modules.medications;

import android.content.Context;

import com.torrino.companion.greendao.Medication;
import com.torrino.companion.greendao.mapper.MedicationSummaryMapper;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.modules.account.AccountListener;
import com.torrino.companion.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads medications and the current login
 * from the local database
 */
public final class MedicationsRepository implements MedicationsDataSource {

    @SuppressWarnings("unused")
    private final String className = getClass().getSimpleName();

    @Override
    public final void loadMedications(final Context context, final MedicationsLoadCallback callback) {
        // When long disconnected, the callback gets onNoMedications and no list, so the presenter
        // only hides progress and the view keeps whatever items it had.
        if(new DeviceHelper(context).isLongDisconnected()) {
            callback.onNoMedications();
        }
        else {
            // Each active database entity is mapped to the summary model the list binds. An empty
            // result still goes to onMedicationsLoaded, with an empty list.
            List<Medication> meds = MedicationRepository.getInstance(context).getActiveMedications(true);

            MedicationSummaryMapper mapper = new MedicationSummaryMapper();
            List<com.torrino.companion.modules.medications.model.Medication> summaries = new ArrayList<>();

            for(Medication med : meds) {
                summaries.add(mapper.toSummary(med));
            }

            callback.onMedicationsLoaded(summaries);
        }
    }

    @Override
    public final void fetchAccount(final Context context, final AccountListener listener) {
        if (new DeviceHelper(context).isLongDisconnected()) {
            listener.onError(null);
        }
        else {
            // The login is loaded only when at least one active medication exists. With none,
            // onError follows, which makes the presenter hide the menu.
            int count = MedicationRepository.getInstance(context).getActiveMedications(true).size();

            if(count > 0) {
                listener.onAccountLoaded(LoginRepository.getInstance(context).getCurrentLogin());
            }
            else {
                listener.onError(null);
            }
        }
    }
}
