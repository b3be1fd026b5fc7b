package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A flat progress bar: a track drawable with a filled part drawn over its left side, as wide as
 * the progress (0 to 1) of the track's width.
 */
public class CMProgressBar extends FrameLayout {
    private final View fill;
    private float progress;

    public CMProgressBar(Context context) {
        this(context, null);
    }

    public CMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill = new View(context);
        addView(fill, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    /** The track behind the filled part. */
    public void setProgressLayoutBg(int drawableResId) {
        setBackgroundResource(drawableResId);
    }

    /** The filled part. */
    public void setSecondaryProgressBg(int drawableResId) {
        fill.setBackgroundResource(drawableResId);
    }

    /** Values outside 0..1 are clamped. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = (int) ((right - left) * progress);
        fill.layout(0, 0, width, bottom - top);
    }
}
