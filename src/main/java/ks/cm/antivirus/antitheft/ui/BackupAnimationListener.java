/*
 * Listens to the tip view's entry animation. When it stops, it reveals the tip's bottom area and,
 * unless playback already finished, the OK button whose click calls onPlaybackFinished.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.View;

import com.cmsecurity.cloudspace.R;

class BackupAnimationListener implements TwoStateCallback {
    final AntiTheftResultFragment mFragment;
    BackupAnimationListener(AntiTheftResultFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        final View bottom = mFragment.mTipView.findViewById(R.id.pro_antitheft_result_bottom);
        if (null != bottom) {
            bottom.setVisibility(View.VISIBLE);
        }
        if (!mFragment.mAnimationDone) {
            /** 动画执行后，显示按钮 */
            mFragment.mOkButton.setVisibility(View.VISIBLE);
        }
    }
}
