/*
 * Dismisses the account menu whenever its content view gets a touch event, and always reports the
 * event consumed.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchDismissListener implements View.OnTouchListener {
    final AntiTheftResultFragment mFragment;
    MenuTouchDismissListener(AntiTheftResultFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mFragment.mMenuPopup != null && mFragment.mMenuPopup.isShowing()) {
            mFragment.mMenuPopup.dismiss();
        }
        return true;
    }
}
