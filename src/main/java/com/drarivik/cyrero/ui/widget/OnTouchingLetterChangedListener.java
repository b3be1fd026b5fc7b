/*
 * Callback receiving the index letter that is currently touched.
 */
package com.drarivik.cyrero.ui.widget;

public interface OnTouchingLetterChangedListener {
    public abstract void onLetterChanged(String s);
}
