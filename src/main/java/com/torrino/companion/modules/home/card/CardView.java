/*
 * Display surface a card loader and controller write to, plus opening a follow-up screen by
 * CardType.
 */
package com.torrino.companion.modules.home.card;

import com.torrino.companion.fragment.FragmentListener;
import com.torrino.companion.modules.medadjustment.model.CardType;

import java.util.Date;

interface CardView extends FragmentListener {

    void setTitle(String title);

    void setContent(String content);

    void setDate(Date date);

    void setIcon(Integer resId);

    void openAction(CardType type);
}
