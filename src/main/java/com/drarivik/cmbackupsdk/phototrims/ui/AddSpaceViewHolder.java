/*
 * Holds the add-space card's button and two text views, cached as the view's tag between binds.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.widget.TextView;

import com.drarivik.cleanmaster.ui.resultpage.item.StateButton;

class AddSpaceViewHolder {
    StateButton actionButton;
    TextView addSpaceText;
    TextView messageText;

    AddSpaceViewHolder() {
    }
}
