package com.drarivik.cyrero.ui.widget.photoview;

import android.view.View;

/**
 * A single tap anywhere on the view, in view pixels.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
