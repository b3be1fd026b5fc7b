/*
 * Holds a header row's title, subtitle and count labels and its icon, with no logic.
 */
package com.drarivik.cyrero.picture;

import android.widget.ImageView;
import android.widget.TextView;

public class HeaderViewHolder {
	public TextView titleText;
	public TextView subtitleText;
	public TextView countText;
	public ImageView icon;
	
	protected HeaderViewHolder() {}
}
