/*
 * Caches the views of one task row, so TaskListAdapter.getChildView looks them up once per
 * inflated row and then reuses them through the view tag.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;

class ChildViewHolder {
	public NetworkImageView icon;
	public TextView title;
	public TextView size;
	public ProgressBar progressBar;
	public TextView error;
	public View line;
	public View pauseIcon;
	public View bottomLayout;
}
