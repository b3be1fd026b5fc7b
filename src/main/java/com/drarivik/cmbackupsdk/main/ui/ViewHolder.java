/*
 * Caches the row subviews that SafeBoxItemAdapter and its static badge helpers use, found once by
 * id when a row is inflated; with a null base view every view field stays null.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.ViewIds;

class ViewHolder {
    TextView title;
    TextView subtitle;
    ImageView icon;
    ImageView warningIcon;
    /**
     * The same view that showAddCount and hideAddCount look up again by id.
     */
    NumberAnimTextView addCount;
    final SafeBoxItemAdapter adapter;

    ViewHolder(SafeBoxItemAdapter adapter, View base) {
        this.adapter = adapter;
        if (base != null) {
        	icon = (ImageView) base.findViewById(ViewIds.iv_icon);
        	warningIcon = (ImageView) base.findViewById(ViewIds.iv_warnning_icon);
            title = (TextView) base.findViewById(ViewIds.tv_title);
            subtitle = (TextView) base.findViewById(ViewIds.tv_subtitle);
            addCount = (NumberAnimTextView) base.findViewById(ViewIds.tv_addcount);
        }
    }
}
