/*
 * Base for list adapters backed by a List<T> given at construction: the count, item lookup and
 * position-based ids come from that list, and subclasses supply the views. A null list reads as
 * empty.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of object list view.
 */
public abstract class ObjectListAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mItems;

    public ObjectListAdapter(Context context , List<T> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        if (mItems == null || mItems.isEmpty()) return null;
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
