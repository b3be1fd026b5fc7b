/*
 * Click on the tip view's OK button, shown after the entry animation, which finishes playback.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final AntiTheftResultFragment mFragment;
    OkClickListener(AntiTheftResultFragment fragment) {
        super();
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        mFragment.onPlaybackFinished();
    }
}
