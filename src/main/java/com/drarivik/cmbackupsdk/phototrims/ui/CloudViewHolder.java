/*
 * Caches the card's message text and action button, stored as the view's tag.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.widget.TextView;

import com.drarivik.cleanmaster.ui.resultpage.item.StateButton;

class CloudViewHolder {
    StateButton actionButton;
    TextView messageText;

    CloudViewHolder() {
    }
}
