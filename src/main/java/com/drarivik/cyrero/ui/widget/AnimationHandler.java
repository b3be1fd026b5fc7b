/*
 * Handles messages for a FrameRotateAnimationView: while the view's isAnimating flag is set, one
 * message code triggers a redraw. When the flag is clear, every message is dropped before the base
 * Handler sees it.
 */
package com.drarivik.cyrero.ui.widget;

import android.os.Handler;
import android.os.Message;

class AnimationHandler extends Handler {
    final FrameRotateAnimationView owner;

    AnimationHandler(FrameRotateAnimationView v) {
        owner = v;
    }

    @Override
    public void handleMessage(Message message) {
        if (!owner.isAnimating)
            return;

        switch (message.what) {
            case -889537735:
                // redraw the animation frame
                owner.invalidate();
                break;
        }
        super.handleMessage(message);
    }
}
