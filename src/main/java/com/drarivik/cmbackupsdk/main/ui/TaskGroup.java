/*
 * A titled list of task items. findItem returns the first item matching a type and id under
 * TaskItem equality, or null if none matches.
 */
package com.drarivik.cmbackupsdk.main.ui;

import java.util.ArrayList;

public class TaskGroup {
	
	public String title;
	public ArrayList<TaskItem> items = new ArrayList<TaskItem>();
	
	public TaskItem findItem(int type, long id) {
		TaskItem i = new TaskItem(type, id);
		for (TaskItem item : items) {
			if (item.equals(i)) {
				return item;
			}
		}
		return null;
	}
}
