/*
 * A ViewPager whose swiping can be switched off: when pagingEnabled is false both touch methods
 * return false without calling super, so the pager neither intercepts touches from its pages nor
 * scrolls.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoPagingViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public NoPagingViewPager(Context context) {
		super(context);
	}

	public NoPagingViewPager(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
