/*
 * A RelativeLayout that, once opted in with setFitSystemWindowsSelf, takes window insets as extra
 * padding instead of using the default fitting.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AppLockChangePasswordContentLayout extends RelativeLayout {

    private boolean fitSystemWindowsSelf = false;
    public AppLockChangePasswordContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitSystemWindowsSelf(boolean fitSW){
        this.fitSystemWindowsSelf = fitSW;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Falls back to the default handling unless both the self flag and fitsSystemWindows are
        // set.
        if (!fitSystemWindowsSelf || !getFitsSystemWindows()) {
            return super.fitSystemWindows(insets);
        }
        // apply the insets as extra padding
        setPadding(getPaddingLeft() + insets.left, getPaddingTop() + insets.top,
                getPaddingRight() + insets.right, getPaddingBottom() + insets.bottom);
        //Finally, let's fit ourselves
        setFitsSystemWindows(false);
        // Clearing fitsSystemWindows sends any later call down the default path, so the padding is
        // added only once; returning false leaves the insets unconsumed.
        return false;
    }
}
