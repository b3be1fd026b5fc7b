package ks.cm.antivirus.applock.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ks.cm.antivirus.applock.recommend.CustomSmoothScrollViewPager;

/**
 * The pager of the vault's tab screen: a CustomSmoothScrollViewPager whose swiping can be turned
 * off, so a page can keep the finger for itself (while paging is off, touches are not taken).
 */
public class AppLockViewPager extends CustomSmoothScrollViewPager {
    private boolean pagingEnabled = true;

    public AppLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
