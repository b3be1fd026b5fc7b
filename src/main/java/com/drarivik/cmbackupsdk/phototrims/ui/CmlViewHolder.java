/*
 * Caches this card's message text and action button as the reused view's tag.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.widget.TextView;

import com.drarivik.cleanmaster.ui.resultpage.item.StateButton;

class CmlViewHolder {
    StateButton actionButton;
    TextView messageText;

    CmlViewHolder() {
    }
}
