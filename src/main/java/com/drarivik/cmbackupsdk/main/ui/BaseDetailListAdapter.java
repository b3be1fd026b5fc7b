/*
 * Base for a checkable expandable adapter whose group rows only ever show a fixed empty-content
 * layout. The view-holder factory returns null and child binding does nothing, so real child
 * rendering is left to overrides in concrete subclasses.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.drarivik.cmbackupsdk.LayoutResourceIds;

import java.util.List;

public abstract class BaseDetailListAdapter extends CheckableExpandableAdapter {

    public BaseDetailListAdapter(SparseArray<? extends GroupInfo> groups,
            SparseArray<? extends List<? extends SelectItem>> childrenMap, boolean checkEnable) {
        super(groups, childrenMap, checkEnable);
    }

    @Override
    protected ItemViewHolder createViewHolder(View convertView) {
        return null;
    }

    @Override
    protected void bindChild(ItemViewHolder holder, SelectItem child) {
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // A recycled row is returned as it is, and the placeholder layout is inflated only when
        // none is supplied, so group rows never show group data.
        return convertView == null ? inflateView(
                LayoutResourceIds.photostrim_tag_detail_list_item_empty_content_layout)
                : convertView;
    }

}
