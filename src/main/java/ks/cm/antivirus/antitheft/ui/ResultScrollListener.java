package ks.cm.antivirus.antitheft.ui;

import android.widget.AbsListView;

/**
 * Any scroll state change marks the user as having scrolled and updates the furthest visible
 * position; per-frame onScroll calls are ignored.
 */
class ResultScrollListener implements AbsListView.OnScrollListener {
    final AntiTheftResultFragment mFragment;
    ResultScrollListener(AntiTheftResultFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mFragment.mUserScrolled = true;
        mFragment.updateMaxScrollPosition();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
