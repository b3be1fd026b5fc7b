/*
 * A ViewPager whose page-change animations run for a set duration. At construction it swaps in a
 * FixedDurationScroller through reflection, and setSmoothScrollDuration forwards the duration to
 * it. If the reflection fails, the pager keeps its default scrolling.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

public class CustomSmoothScrollViewPager extends ViewPager {
    
    /**
     * Stays null if the reflection fails, and then setSmoothScrollDuration does nothing.
     */
    private FixedDurationScroller scroller = null;

    public CustomSmoothScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }
    
    public void setSmoothScrollDuration(int duration) {
        if (scroller != null) {
            scroller.setDuration(duration);
        }
    }

    // Replaces ViewPager's private scroller so that the scroll duration can be controlled
    private void initScroller() {
        try {
            // Relies on ViewPager's private field name. Any reflection exception is swallowed.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            // The replacement scroller uses a DecelerateInterpolator, not ViewPager's own
            // interpolator.
            scroller = new FixedDurationScroller(getContext(), new DecelerateInterpolator());
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }
}
