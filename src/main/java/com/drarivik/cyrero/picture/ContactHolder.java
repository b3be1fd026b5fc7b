/*
 * View holder for the contacts section of a detail row; ContactAdapter finds these views in
 * createViewHolder and fills them in bindChild.
 */
package com.drarivik.cyrero.picture;

import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.main.ui.ItemViewHolder;
import com.drarivik.cyrero.ui.widget.CircleImageView;

public class ContactHolder extends ItemViewHolder {
	
	public TextView nameView;
	public TextView numberView;
	public ImageView collectView;
	public CircleImageView photoView;

	protected ContactHolder() {
	}
}
