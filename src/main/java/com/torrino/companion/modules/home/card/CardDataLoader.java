/*
 * Reads card data from the local repositories and pushes it into a CardView. fetchMedications
 * hands the active medications to the callback on the calling thread. loadCard looks up a message
 * by id and sets its date, title, icon and content on the view, choosing the content by message
 * type.
 */
package com.torrino.companion.modules.home.card;

import android.content.Context;

import com.torrino.companion.api.ApiService;
import com.torrino.companion.api.ServerRequests;
import com.torrino.companion.greendao.Medication;
import com.torrino.companion.greendao.Message;
import com.torrino.companion.greendao.repository.LoginRepository;
import com.torrino.companion.greendao.repository.MedicationRepository;
import com.torrino.companion.greendao.repository.MessageRepository;
import com.torrino.companion.modules.home.notifications.HomeNotificationType;
import com.torrino.companion.util.MedicationParser;

import java.util.List;

public final class CardDataLoader implements CardLoader {
    private final String tag = this.getClass().getSimpleName();
    private CardView view = null;
    private ApiService api = null;

    CardDataLoader(CardView view) {
        this.view = view;
        this.api = new ServerRequests();
    }


    @Override
    public final void fetchMedications(Context context, MedicationsCallback callback) {
        LoginRepository loginRepository = LoginRepository.getInstance(context);
        // Without a current login the callback is never invoked, so the caller gets no answer at
        // all.
        if (loginRepository.getCurrentLogin() != null) {
            MedicationRepository medicationRepository = MedicationRepository.getInstance(context);
            List<Medication> medications = medicationRepository.getActiveMedications(true);
            callback.onMedications(medications);
        }
    }

    @Override
    public final void loadCard(Context context, Long messageSrcId) {
        Message cardMessage = MessageRepository.getInstance(context).findById(messageSrcId);
        // An unknown id leaves the view untouched.
        if (cardMessage != null) {
            view.setDate(cardMessage.createDtm);
            HomeNotificationType cardType = HomeNotificationType.OTHERS;

            // Any failure parsing messageType, such as an unknown name, leaves OTHERS, which then
            // picks the title, icon and content.
            try {
                cardType = HomeNotificationType.valueOf(cardMessage.messageType);
            } catch (Exception exception) {
            }
            view.setTitle(cardType.toString());
            view.setIcon(cardType.getIconResId());

            // HCM shows the stored text and HRT a reading formatted from the message; any other
            // type uses its own resource string when it has one, otherwise the stored text.
            switch (cardType) {
                case HCM:
                    view.setContent(cardMessage.messageContent);
                    break;
                case HRT:
                    view.setContent(MedicationParser.formatPaReading(cardMessage));
                    break;
                default:
                    if (cardType.getContentResourceString() != null) {
                        view.setContent(cardType.getContentResourceString());
                    } else {
                        view.setContent(cardMessage.messageContent);
                    }
                    break;
            }
        }
    }
}
