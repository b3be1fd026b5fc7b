/*
 * A failed touch event is reported as not handled: onTouchEvent catches every Exception, prints it
 * and returns false, while onInterceptTouchEvent catches only IllegalArgumentException and
 * ArrayIndexOutOfBoundsException, logs the message and returns false so the gesture stays with the
 * pages; any other exception thrown during interception still propagates to the caller.
 */
package com.drarivik.cyrero.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

/**
 * ViewPager that swallows exceptions thrown while handling touch events.
 */
public class FixedViewPager extends ViewPager {

	public FixedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isRet = false;
		try {
			isRet = super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRet;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			if (e != null) {
				Logger.log(LogModule.toulan,
						"FixedViewPager.onInterceptTouchEvent "
								+ e.getMessage());
			}
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			if (e != null) {
				Logger.log(LogModule.toulan,
						"FixedViewPager.onInterceptTouchEvent "
								+ e.getMessage());
			}
			return false;
		}
	}
}
