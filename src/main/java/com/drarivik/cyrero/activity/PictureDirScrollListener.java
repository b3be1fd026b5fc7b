/*
 * Asks the activity to loadMoreData when list scrolling stops with the last item visible.
 */
package com.drarivik.cyrero.activity;

import android.widget.AbsListView;

/**
 * 滑动的时候，加载更多的图片
 * 
 */
final class PictureDirScrollListener implements AbsListView.OnScrollListener {

	final CloudPictureDirDetailActivity activity;

	PictureDirScrollListener(CloudPictureDirDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both conditions are required. For example, with 20 items, an idle stop loads more only
		// when position 19 is the last visible one.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			activity.loadMoreData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
