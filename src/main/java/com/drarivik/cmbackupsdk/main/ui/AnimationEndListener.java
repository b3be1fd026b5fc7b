/*
 * Callback fired once a number-stepping animation stops advancing.
 */
package com.drarivik.cmbackupsdk.main.ui;

public interface AnimationEndListener {
    void onAnimationEnd();
}
