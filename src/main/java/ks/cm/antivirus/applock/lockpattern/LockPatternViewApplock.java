/*
 * AppLock variant of LockPatternView that keeps the base setup and swaps in AppLock-specific path
 * colors and button and indicator drawables.
 */
package ks.cm.antivirus.applock.lockpattern;

import android.content.Context;
import android.util.AttributeSet;

import com.cmsecurity.cloudspace.R;

/**
 * Lock pattern view overriding the default color scheme for AppLock.
 *
 * @see LockPatternView
 */
public class LockPatternViewApplock extends LockPatternView {
    public LockPatternViewApplock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void initResources() {
        // Called first so the resource ids assigned below replace the ones the base set. These
        // fields hold resource ids, not resolved colors or bitmaps.
        super.initResources();
        patternPathColor = R.color.intl_lockpattern_applock_pattern_path_light;
        patternPathRedColor = R.color.intl_lockpattern_pattern_path_red_light;
        btnDefaultDrawable = R.drawable.intl_lockpattern_applock_btn_code_lock_default_holo_light;
        btnPressedDrawable = R.drawable.intl_lockpattern_applock_btn_code_lock_touched_holo_light;
        pointAreaRedDrawable = R.drawable.intl_lockpattern_applock_indicator_code_lock_point_area_red_holo;
        btnRedDrawable = R.drawable.intl_lockpattern_applock_btn_code_lock_red_holo_light;
        indicatorBackgroundDrawable = R.drawable.intl_lockpattern_applock_indicator_code_lock_backgorund_holo;
        pointAreaGreenDrawable = R.drawable.intl_lockpattern_applock_indicator_code_lock_point_area_green_holo; 
    }
}
