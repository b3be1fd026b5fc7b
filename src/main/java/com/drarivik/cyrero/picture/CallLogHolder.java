/*
 * View holder for one call-log row; CallLogAdapter finds these views in createViewHolder and fills
 * them in bindChild.
 */
package com.drarivik.cyrero.picture;

import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.main.ui.ItemViewHolder;
import com.drarivik.cyrero.ui.widget.CircleImageView;

public class CallLogHolder extends ItemViewHolder{
	
	public TextView nameView, timeView, countView;
	public ImageView stateIcon;
	public CircleImageView photoView;

	protected CallLogHolder() {
	}
}
