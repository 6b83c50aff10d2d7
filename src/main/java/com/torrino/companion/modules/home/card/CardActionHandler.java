/*
 * Contract for handling a card's button by type and loading a card's contents by message id.
 */
package com.torrino.companion.modules.home.card;

import android.content.Context;

import com.torrino.companion.modules.home.notifications.HomeNotificationType;

interface CardActionHandler {
    void handleAction(Context context, HomeNotificationType cardType);

    void openCard(Context context, Long messageSrcId);
}
