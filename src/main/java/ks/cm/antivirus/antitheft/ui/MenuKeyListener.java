/*
 * Key listener on the account menu's content view that dismisses the popup when the Menu or Back
 * key is released.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
    private long mLastBackClick;
    final AntiTheftResultFragment mFragment;
    MenuKeyListener(AntiTheftResultFragment fragment) {
        super();
        mFragment = fragment;
        mLastBackClick = 0;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean exit = true;
        final long now = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            // Menu releases within 200 ms of the previous one do not dismiss. Example: releases at
            // 1000 and 1150 ms, and the second is ignored. The stored time updates either way.
            final boolean isContinuousClick = (0 != mLastBackClick) && ((now - mLastBackClick) <= 200);
            if (!isContinuousClick) {
                if (mFragment.mMenuPopup.isShowing()) {
                    mFragment.mMenuPopup.dismiss();
                }
            }
            mLastBackClick = now;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && mFragment.mMenuPopup.isShowing()) {
                mFragment.mMenuPopup.dismiss();
            }
            // Every Menu key event is consumed; all other keys return false and stay unconsumed.
            exit = false;
        }
        return exit;
    }
}
