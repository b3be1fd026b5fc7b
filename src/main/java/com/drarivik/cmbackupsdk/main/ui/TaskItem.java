/*
 * Mutable display model of one task row, identified by type and id. The loader fills it in and
 * TaskListAdapter reads it to render the row.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.graphics.drawable.Drawable;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

public class TaskItem {
	
	public int type;
	public String name;
	public Drawable icon;
	public long id;
	public long size;
	public String error;
	public int count;
	
	public long extra;
	
	/**
	 * -1 means no known progress; a progress bar is shown only when this is at least 0 and size is
	 * positive.
	 */
	public long finishedSize = -1;
	
	public boolean selected;

	public boolean flag;
	
	public Picture picture;

	
	public TaskItem(int type, long id) {
		this.type = type;
		this.id = id;
	}
	
	/**
	 * Items are equal when type and id match, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o != this) {
			if (!(o instanceof TaskItem)) {
				result = false;
			} else {
				TaskItem item = (TaskItem) o;
				if (!(item.type == this.type && item.id == this.id)) {
					result = false;
				}
			}
		}
		
		return result;
	}
}
