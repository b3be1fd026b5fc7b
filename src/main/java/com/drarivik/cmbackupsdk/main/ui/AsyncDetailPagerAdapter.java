/*
 * Supplies the two pages of AsyncDetailActivity's pager: page 0 is a PhotoTrimTaskListFragment and
 * page 1 a TaskListFragment. Each time a page is instantiated, whether newly created or
 * reattached, the adapter wires the host's listeners into it and records it by position.
 * destroyItem drops that record, so getFragmentAt sees only pages that are currently attached.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

class AsyncDetailPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final AsyncDetailActivity host;
    SparseArray<android.support.v4.app.Fragment> fragments = new SparseArray<>();

    public AsyncDetailPagerAdapter(AsyncDetailActivity host, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.host = host;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for the
        // position, so listeners are attached in instantiateItem, where restored fragments pass
        // through too.
        return position == 0 ? new PhotoTrimTaskListFragment() : new TaskListFragment();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base class detaches the fragment, so getFragmentAt
        // cannot return it afterwards.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            ((PhotoTrimTaskListFragment) fragment).setCallback(host.mOnTaskListFragmentListener);
        } else {
            TaskListFragment taskListFragment = (TaskListFragment) fragment;
            taskListFragment.setCallback(host.mOnTaskDoneListFragmentTaskListListener);
            // host must implement SelectionCountListener, or this cast throws ClassCastException.
            taskListFragment.setSelectionListener((SelectionCountListener) host);
        }
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * Returns null for a position that is not currently instantiated.
     */
    public android.support.v4.app.Fragment getFragmentAt(int position) {
        return this.fragments.get(position);
    }
}
