/*
 * Receives photo grid clicks: group check taps by group position, and photo taps by group and
 * picture index.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.view.View;

public interface OnPhotoClickListener {
    public void onItemClick(View v,int position);

    public void onChildItemClick(View v,int groupId,int itemId);
}
