package com.drarivik.cyrero.activity;

import android.view.View;
import android.widget.ExpandableListView;

class CloudDetailActivity$2 implements ExpandableListView.OnGroupClickListener {

    final CloudDetailActivity activity;

    CloudDetailActivity$2(CloudDetailActivity cloudDetailActivity) {
        this.activity = cloudDetailActivity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so tapping a header never collapses a group.
        return true;
    }
}
