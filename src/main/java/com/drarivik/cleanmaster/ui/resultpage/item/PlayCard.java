package com.drarivik.cleanmaster.ui.resultpage.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root view of a result-page card. A card whose press effect is turned off never shows the
 * pressed state, so only the buttons inside it react to touches.
 */
public class PlayCard extends LinearLayout {
    private boolean pressEnabled = true;

    public PlayCard(Context context) {
        super(context);
    }

    public PlayCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPressEnabled(boolean enabled) {
        pressEnabled = enabled;
        if (!enabled) {
            super.setPressed(false);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressEnabled && pressed);
    }
}
