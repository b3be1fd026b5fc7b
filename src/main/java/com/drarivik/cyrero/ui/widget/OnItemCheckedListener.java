/*
 * Callback reporting that a view's checked state changed.
 */
package com.drarivik.cyrero.ui.widget;

import android.view.View;

public interface OnItemCheckedListener {
    public void onItemChecked(View v, boolean isChecked);
}
