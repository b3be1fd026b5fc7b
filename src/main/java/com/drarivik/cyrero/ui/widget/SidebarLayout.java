/*
 * FrameLayout that hands every touch event to two optional listeners and keeps all of them from
 * its children.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SidebarLayout extends FrameLayout {

    private AreaTouchingListener areaListener;
    private InsteadTouchingListener insteadListener;

    public SidebarLayout(Context context) {
        super(context);
    }

    public SidebarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SidebarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (areaListener != null) {
            areaListener.handleTouch(ev);
        }
        if (insteadListener != null) {
            insteadListener.handleTouch(ev);
        }
        // super is never called, so children get no touches. Returning true keeps the rest of each
        // gesture coming here, even when no listener is set.
        return true;
    }

    public void setOnAreaTouchingListener(AreaTouchingListener listener) {
        this.areaListener = listener;
    }

    public void setOnInsteadTouchingListener(InsteadTouchingListener listener) {
        this.insteadListener = listener;
    }
}
