package com.cleanmaster.security.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A root layout for screens under translucent system bars. The bottom inset it is handed holds the
 * navigation bar and, while a soft keyboard shows, the keyboard: setFitBottomSystemWindows(false)
 * drops the navigation bar's part, setResizeSoftInputMode(false) drops the keyboard's part.
 */
public class TranslucentFrameLayout extends FrameLayout {

    private boolean fitBottomSystemWindows = true;
    private boolean resizeSoftInputMode = true;

    public TranslucentFrameLayout(Context context) {
        super(context);
    }

    public TranslucentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslucentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFitBottomSystemWindows(boolean fit) {
        fitBottomSystemWindows = fit;
        requestFitSystemWindows();
    }

    public void setResizeSoftInputMode(boolean resize) {
        resizeSoftInputMode = resize;
        requestFitSystemWindows();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        int navigationBar = Math.min(insets.bottom, getNavigationBarHeight());
        int keyboard = insets.bottom - navigationBar;
        insets.bottom = (fitBottomSystemWindows ? navigationBar : 0) + (resizeSoftInputMode ? keyboard : 0);
        return super.fitSystemWindows(insets);
    }

    private int getNavigationBarHeight() {
        Resources res = getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
