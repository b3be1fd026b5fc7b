/*
 * A Scroller that ignores the duration passed to startScroll and uses its own value instead: 300
 * ms by default, or whatever setDuration last set.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class FixedDurationScroller extends Scroller {
    
    private int duration = 300;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
    
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is discarded. If ViewPager requests 600 ms, the scroll still runs
        // for the stored value, such as 300 ms.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
