/*
 * Holds an SMS row's photo and three text views, which SmsDetailAdapter.createViewHolder fills and
 * bindChild reads back.
 */
package com.drarivik.cyrero.picture;

import android.widget.TextView;

import com.drarivik.cmbackupsdk.main.ui.ItemViewHolder;
import com.drarivik.cyrero.ui.widget.CircleImageView;

public class SmsViewHolder extends ItemViewHolder {
	protected SmsViewHolder(){}
	
	public CircleImageView photo;
	public TextView nameText;
	public TextView countText;
	public TextView contentText;
}
