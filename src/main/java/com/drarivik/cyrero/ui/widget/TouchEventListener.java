/*
 * Callback that receives each raw touch event.
 */
package com.drarivik.cyrero.ui.widget;

import android.view.MotionEvent;

public interface TouchEventListener {
    public void handleTouch(MotionEvent event);
}
