/*
 * Caches the title view of a group row for reuse through the view tag.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.widget.TextView;

class GroupViewHolder {
	public TextView title;
}
