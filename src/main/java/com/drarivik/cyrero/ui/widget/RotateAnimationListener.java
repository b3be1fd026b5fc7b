/*
 * Callback for the start, progress value and end of a rotation.
 */
package com.drarivik.cyrero.ui.widget;

public interface RotateAnimationListener {
    void onStart();

    void onProgress(float current);

    void onEnd();
}
