/*
 * Records the furthest visible result list position after every layout pass.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.ViewTreeObserver;

class ResultLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AntiTheftResultFragment mFragment;
    ResultLayoutListener(AntiTheftResultFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        mFragment.updateMaxScrollPosition();
    }
}
