/*
 * Row data: TaskListLoader fills it from a TaskHistoryItem plus, for type 12, a Picture and its
 * title, and TaskHistoryAdapter binds it.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.graphics.drawable.Drawable;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

public class TaskListItem extends SelectItem {

    public int type;
    public long size;
    public String title;
    public int direction;
    public String subtitle;
    public Drawable icon;
    public String time;
    public long timestamp;
    public long itemId;
    public int count;
    public Picture picture;
}
