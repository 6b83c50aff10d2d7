/*
 * Turns a card's button press into navigation, and passes card loading on to its loader. For
 * MEDADJ it asks the loader for active medications and picks the screen the view should open. The
 * controller owns a CardDataLoader built on the same view, so the loader's setters and this
 * class's openAction calls land on one CardView.
 */
package com.torrino.companion.modules.home.card;

import android.content.Context;

import com.torrino.companion.greendao.Medication;
import com.torrino.companion.modules.home.notifications.HomeNotificationType;
import com.torrino.companion.modules.medadjustment.model.CardType;

import java.util.List;

public final class CardActionController implements CardActionHandler {

    final CardView view;
    private final CardLoader loader;

    public CardActionController(CardView view) {
        this.view = view;
        this.loader = new CardDataLoader(view);
    }


    @Override
    public final void handleAction(Context context, HomeNotificationType cardType) {
        // Only MEDADJ and MEDADJAACK lead anywhere; HLR, HCM, HRT and every other type are
        // ignored.
        switch (cardType) {
            case MEDADJ:
                MedicationsCallback callback = new MedicationsCallback() {
                    @Override
                    public final void onMedications(List<Medication> medicationList) {

                        // With any active medication, say two, the reconciliation list opens; with
                        // none, size 0, the update screen opens instead.
                        view.openAction(medicationList.size() > 0 ? CardType.ReconciliationListFragment : CardType.UpdateMedicationFragment);
                    }
                };
                // CardDataLoader calls back synchronously and only when a login exists, so with no
                // login nothing opens.
                loader.fetchMedications(context, callback);
                break;
            case MEDADJAACK:
                view.openAction(CardType.UpdateMedicationFragment);
                break;
            case HLR:
                break;
            case HCM:
                break;
            case HRT:
                break;
            default:
                break;
        }

    }

    @Override
    public final void openCard(Context context, Long messageSrcId) {
        loader.loadCard(context, messageSrcId);
    }

}
