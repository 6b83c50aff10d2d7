/*
 * Data side of a card: medication lookup through a callback, and message loading.
 */
package com.torrino.companion.modules.home.card;

import android.content.Context;

interface CardLoader {
    public void fetchMedications(Context context, MedicationsCallback callback);

    void loadCard(Context context, Long messageSrcId);
}
