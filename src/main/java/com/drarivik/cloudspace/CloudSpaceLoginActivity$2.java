package com.drarivik.cloudspace;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import ks.cm.antivirus.applock.adapter.SelectorListAdapter;

/**
 * Stores the tapped row in mLoginSelectIndex. The highlight is updated only when the adapter is a
 * SelectorListAdapter, but the index is stored either way.
 */
class CloudSpaceLoginActivity$2 implements AdapterView.OnItemClickListener {
    final CloudSpaceLoginActivity activity;
    
    CloudSpaceLoginActivity$2(CloudSpaceLoginActivity aThis) {
        this.activity = aThis;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof SelectorListAdapter) {
            ((SelectorListAdapter) adapter).setSelectedPosition(position);
            ((SelectorListAdapter) adapter).notifyDataSetChanged();
        }
        this.activity.mLoginSelectIndex = position;
    }
}
