/*
 * Lets a card ask its pager to retire the page at a position.
 */
package com.torrino.companion.modules.home.card;

interface CardPageListener {
    void markViewed(int pos);
}
