/*
 * Turns off the over-scroll effect on a list view, and does nothing before API 9, where
 * setOverScrollMode does not exist.
 */
package com.drarivik.cyrero.ui.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

public class ListViewUtils {

	@TargetApi(9)
    public static void disableOverScroll(AbsListView listView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
