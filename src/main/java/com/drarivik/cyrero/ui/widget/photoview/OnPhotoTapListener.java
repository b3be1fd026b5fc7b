package com.drarivik.cyrero.ui.widget.photoview;

import android.view.View;

/**
 * A single tap on the shown picture. x and y are the tap's place in the picture, from 0 to 1.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
