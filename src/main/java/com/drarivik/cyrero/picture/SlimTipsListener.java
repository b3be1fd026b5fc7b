/*
 * Called when the slim tip on the camera folder row is tapped.
 */
package com.drarivik.cyrero.picture;

public interface SlimTipsListener {
    public void onSlimTipsClick();
}
