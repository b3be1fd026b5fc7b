/*
 * Expandable list that draws a separate header view over its rows, bound by an
 * ExpandableGroupAdapter to the group of the first visible row and pushed up as the next group's
 * header arrives. onLayout calls updatePinnedHeader to choose the header's group, offset and
 * visibility, and dispatchDraw paints it after the rows. The touch methods treat the rectangle
 * from the origin to the header's measured size as its hit area, sending taps there to the adapter
 * and reporting drags to a RotateAnimationListener.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.drarivik.cyrero.ui.dialog.ListViewUtils;

public class PinnedHeaderExpandableListView extends ExpandableListView {

	/**
	 * Both setAdapter overloads cast to this type, so any other adapter fails with
	 * ClassCastException.
	 */
	private ExpandableGroupAdapter adapter;
	private View pinnedHeaderView;

	private boolean isPinnedVisible;

	private int headerWidth;
	private int headerHeight;

	/**
	 * Group last bound to the header; onTouchEvent passes it to onGroupScroll when the header is
	 * tapped.
	 */
	private int pinnedGroupPosition = 0;

	private RotateAnimationListener slideListener;

	/**
	 * Down position shared by onInterceptTouchEvent and onTouchEvent for tap tests and drag
	 * distances.
	 */
	private float downX;
	private float downY;
	private boolean touchEnabled = true;
	private TouchEventListener touchingListener;

	public PinnedHeaderExpandableListView(final Context context) {
		super(context);
		initView();
	}

	public PinnedHeaderExpandableListView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PinnedHeaderExpandableListView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setOnSlideChangeListener(RotateAnimationListener listener) {
		slideListener = listener;
	}

	private void initView() {
		ListViewUtils.disableOverScroll(this);
	}

	public void setPinnedHeaderView(final View pinnedHeaderView) {
		this.pinnedHeaderView = pinnedHeaderView;
		if (this.pinnedHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	public View getPinnedHeaderView() {
		return this.pinnedHeaderView;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = (ExpandableGroupAdapter) adapter;
	}

	@Override
	public void setAdapter(final ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = (ExpandableGroupAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeaderView != null) {
			// The header is not a child of the list, so it is measured by hand after the list; its
			// measured size sets both its layout bounds and the touch hit area.
			measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = pinnedHeaderView.getMeasuredWidth();
			headerHeight = pinnedHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pinnedHeaderView != null) {
			int firstVisibleFlatPosition = getFirstVisiblePosition();
			updatePinnedHeader(firstVisibleFlatPosition);
			pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
		}
	}

	public void updatePinnedHeader(final int firstVisibleFlatPosition) {
		if (adapter != null && pinnedHeaderView != null) {
			final long firstVisibleExpandablePosition = getExpandableListPosition(firstVisibleFlatPosition);
			int groupPosition = getPackedPositionGroup(firstVisibleExpandablePosition);

			// Flat position of the next group's header, or -1 when the current group is the last.
			int nextFlatPosition = -1;
			final int groupCount = adapter.getGroupCount();
			if (groupPosition + 1 < groupCount) {
				final long nextExpandablePosition = getPackedPositionForGroup(groupPosition + 1);
				nextFlatPosition = getFlatListPosition(nextExpandablePosition);
			}

			// The adapter's status picks the case below: 0 hides the header, 1 pins it at the top,
			// 2 lets the next group's header push it up. Status 2 is downgraded to 1 unless that
			// next header is the row right after the first visible one; other values leave
			// visibility unchanged.
			int positionStatus = adapter.getFlatPosition(groupPosition + 1,
					firstVisibleFlatPosition);
			final boolean nextIsFirstChild = nextFlatPosition == firstVisibleFlatPosition + 1;
			if (!nextIsFirstChild && positionStatus == 2) {
				positionStatus = 1;
			}

			switch (positionStatus) {
			case 0:
				this.isPinnedVisible = false;
				break;
			case 1:
				configurePinnedHeader(this.pinnedHeaderView, groupPosition, 255);
				if (this.pinnedHeaderView.getTop() != 0) {
					pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
				}
				this.isPinnedVisible = true;
				break;
			case 2:
				final View firstVisibleView = getChildAt(0);
				if (firstVisibleView == null) {
					if (this.pinnedHeaderView.getTop() != 0) {
						pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
					}
					this.isPinnedVisible = true;
				} else {
					final int bottom = firstVisibleView.getBottom();
					final int headerViewHeight = this.pinnedHeaderView
							.getHeight();
					int pinnedHeaderTop;
					int alpha;
					// The header moves up by the part of its height the first row no longer covers
					// and fades in step. With height 60 and first-row bottom 45: top -15, alpha
					// 255 * 45 / 60 = 191; bottom 0 gives top -60 and alpha 0.
					if (bottom < headerViewHeight) {
						pinnedHeaderTop = (bottom - headerViewHeight);
						alpha = 255 * (headerViewHeight + pinnedHeaderTop)
								/ headerViewHeight;
					} else {
						pinnedHeaderTop = 0;
						alpha = 255;
					}
					configurePinnedHeader(pinnedHeaderView, groupPosition, alpha);
					if (this.pinnedHeaderView.getTop() != pinnedHeaderTop) {
						pinnedHeaderView.layout(0, pinnedHeaderTop,
								headerWidth, headerHeight + pinnedHeaderTop);
					}
					this.isPinnedVisible = true;
				}
				break;
			}
		}
	}

	/**
	 * Binds pinnedHeaderView to the group and re-measures it at exactly the list's inner width;
	 * the height spec is taken from its layout params, so the header must have them.
	 */
	private void configurePinnedHeader(View header, int position, int alpha) {
		if (adapter != null) {
			pinnedGroupPosition = position;
			adapter.bindGroupView(pinnedHeaderView, position);
			final ViewGroup.LayoutParams lp = pinnedHeaderView.getLayoutParams();
			final int heightMode = MeasureSpec.getMode(lp.height);
			final int heightSize = MeasureSpec.getSize(lp.height);

			final int widthSpec = MeasureSpec.makeMeasureSpec(getWidth()
					- getListPaddingLeft() - getListPaddingRight(),
					MeasureSpec.EXACTLY);
			final int heightSpec = MeasureSpec.makeMeasureSpec(heightSize,
					heightMode);
			pinnedHeaderView.requestLayout();
			pinnedHeaderView.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isPinnedVisible) {
			// drawChild is called directly because the header was never added as a child; drawing
			// after the rows puts it on top.
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean isConsumed = false;
		if (touchingListener != null) {
			// The listener sees every event, including those the header consumes below.
			touchingListener.handleTouch(event);
		}

		if (isPinnedVisible) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				if (downX <= headerWidth && downY <= headerHeight) {
					isConsumed = true;
					return isConsumed;
				}
				break;
			case MotionEvent.ACTION_UP:
				float upX = event.getX();
				float upY = event.getY();
				float dx = Math.abs(upX - downX);
				float dy = Math.abs(upY - downY);
				if (slideListener != null) {
					slideListener.onEnd();
				}
				// A tap counts when the up lands in the header area and the finger moved no more
				// than the header's width and height since the down; onEnd fires on every up while
				// the header shows.
				if (upX <= headerWidth && upY <= headerHeight
						&& dx <= headerWidth && dy <= headerHeight) {
					isConsumed = true;
					if (pinnedHeaderView != null) {
						adapter.onGroupScroll(pinnedHeaderView, upX, upY,
								pinnedGroupPosition);
					}
					return isConsumed;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (slideListener != null) {
					slideListener.onProgress(event.getY() - downY);
				}
				break;
			default:
				break;
			}
		}

		// Exceptions from the list's own handling are dropped and the event is reported as not
		// consumed.
		try {
			isConsumed = super.onTouchEvent(event);
		} catch (Exception e) {
		}
		return isConsumed;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			if (slideListener != null) {
				slideListener.onStart();
			}
			// Intercepting a down in the header area routes the rest of the gesture to
			// onTouchEvent instead of the row beneath; any other down falls through, with no
			// break, to the default case and the list's normal interception.
			if (downX <= headerWidth && downY <= headerHeight) {
				intercepted = true;
				break;
			}
		default:
			intercepted = super.onInterceptTouchEvent(ev);
			break;
		}
		return intercepted;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !touchEnabled) {
			return true; // 返回true，则事件不会进行传递
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnTouchingListListener(TouchEventListener listener) {
		touchingListener = listener;
	}
}
