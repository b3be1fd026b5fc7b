/*
 * Called by MenuAdapter with the tapped row view and its list position.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.view.View;

public interface MenuItemClickListener {
    void onItemClick(View view, int pos);
}
