/*
 * Keeps a card's root view; subclasses add their looked-up child views.
 */
package com.cyrero.contacts.ui.card;

import android.view.View;

public class CardHolder {
    View itemView;
    public CardHolder(View itemView){
        this.itemView = itemView;
    }
}
