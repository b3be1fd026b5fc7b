package com.drarivik.cmbackupsdk.main.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * There are two pages. Position 0 holds a PhotoTrimTaskListFragment and any other position a
 * TaskListFragment; the casts below rely on this.
 */
class AsyncDetailPagerAdapter extends android.support.v4.app.t {
    final AsyncDetailActivity host;
    SparseArray<android.support.v4.app.l> fragments = new SparseArray<>();

    public AsyncDetailPagerAdapter(AsyncDetailActivity host, android.support.v4.app.p fm) {
        super(fm);
        this.host = host;
    }

    @Override
    public int b() {
        return 2;
    }

    @Override
    public android.support.v4.app.l a(int position) {
        return position == 0 ? new PhotoTrimTaskListFragment() : new TaskListFragment();
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // The cached reference is dropped before delegating, so getFragmentAt returns null for a
        // removed page.
        fragments.remove(position);
        super.a(container, position, object);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        // Callbacks are set on every call, whatever instance super returns.
        android.support.v4.app.l fragment = (android.support.v4.app.l) super.a(container, position);
        if (position == 0) {
            ((PhotoTrimTaskListFragment) fragment).setCallback(host.mOnTaskListFragmentListener);
        } else {
            TaskListFragment taskListFragment = (TaskListFragment) fragment;
            taskListFragment.setCallback(host.mOnTaskDoneListFragmentTaskListListener);
            // host must implement SelectionListener2, or this cast throws ClassCastException.
            taskListFragment.setSelectionListener((SelectionListener2) host);
        }
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * Returns null for a page that is not currently instantiated.
     */
    public android.support.v4.app.l getFragmentAt(int position) {
        return this.fragments.get(position);
    }
}
