package com.drarivik.cyrero.ui.widget;

import android.view.MotionEvent;

/**
 * Receives touch events that a layout handles in place of its children.
 */
public interface InsteadTouchingListener {
    /**
     * SideBar implements this and gets every event SidebarLayout dispatches.
     */
    public void handleTouch(MotionEvent event);
}
