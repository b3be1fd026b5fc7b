/*
 * RestoreCallback that reports running while the mobile network warning should show, and on a
 * status change opens that warning through showBackupConfirm with the dialog flag set.
 */
package ks.cm.antivirus.antitheft.ui;

import com.drarivik.backupforantitheft.MobileNetWarning;
import ks.cm.antivirus.antitheft.result.RestoreCallback;

class MainStateCallback implements RestoreCallback {
    final AntiTheftResultFragment mFragment;

    MainStateCallback(AntiTheftResultFragment fragment) {
        super();
        mFragment = fragment;
    }

    @Override
    public boolean isRunning() {
        return MobileNetWarning.shouldWarn(mFragment.mActivity);
    }

    @Override
    public void onStatusChanged(int stateId) {
        mFragment.showBackupConfirm(true, stateId);
    }
}
