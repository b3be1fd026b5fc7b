/*
 * Callback that receives each raw touch event a layout passes along.
 */
package com.drarivik.cyrero.ui.widget;

import android.view.MotionEvent;

public interface AreaTouchingListener {
    public void handleTouch(MotionEvent event);
}
