/*
 * Holds one task row's views, looked up once by TaskHistoryAdapter.createViewHolder and filled by
 * bindChild.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;

public class TaskViewHolder extends ItemViewHolder {
    public ImageView statusView;
    public NetworkImageView icon;
    public TextView titleView;
    public TextView sizeView;
    public TextView timeView;

    protected TaskViewHolder() {
    }
}
