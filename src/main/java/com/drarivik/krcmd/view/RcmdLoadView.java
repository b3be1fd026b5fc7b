/*
 * Inflates a loading layout that it looks up by name at runtime, then spins the circle image
 * inside it without end.
 */
package com.drarivik.krcmd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RcmdLoadView extends RelativeLayout {
    private ImageView loadingCircle;

    public RcmdLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int layoutId = ResourceHelper.getResourceId(context, "layout", "market_loading_view");
        // A 0 id means the layout name wasn't found; the view then stays empty and no animation
        // starts.
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this);
            this.loadingCircle = (ImageView) findViewById(ResourceHelper.getResourceId(context, "id", "loading_cicle"));
            startRotation();
        }
    }

    private void startRotation() {
        // Rotates from 359 down to 0 degrees about the image's centre (type 1 is RELATIVE_TO_SELF
        // and 0.5 is half the width or height).
        RotateAnimation animation = new RotateAnimation(359.0F, 0.0F, 1,
                0.5F, 1, 0.5F);
        animation.setDuration(800L);
        // Repeat mode 1 is RESTART and count -1 is INFINITE, so with the linear interpolator the
        // circle keeps turning at a steady one turn per 800 ms.
        animation.setRepeatMode(1);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        this.loadingCircle.startAnimation(animation);
    }
}
