/*
 * Caches the views of one SelectionAdapter row so that getView can rebind a recycled row without
 * repeated findViewById calls; SelectionAdapter.getView fills the package-private fields.
 */
package com.drarivik.cyrero.picture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * photostrim_tag_select_backup_item_layout的ViewHolder
 *
 *
 */
public class ItemViewHolder {

	final SelectionAdapter adapter;
	ImageView selectStateImage;
	ImageView iconImage;
	TextView itemText;
	View itemLayout;
	ImageView newTipImage;

	public ItemViewHolder( SelectionAdapter adapter ) {
		this.adapter = adapter;
	}

}
