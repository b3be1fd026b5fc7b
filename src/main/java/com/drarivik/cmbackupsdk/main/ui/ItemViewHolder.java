/*
 * Cached row views. CheckableExpandableAdapter fills checkBox, existsText and underline after a
 * subclass's createViewHolder, and gives clickArea a toggle listener when it is set.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemViewHolder {
    protected ItemViewHolder() {}

    public CheckBox checkBox;
    public TextView existsText;
    public LinearLayout container;

    public View clickArea;
    public View underline;
}
