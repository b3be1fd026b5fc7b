/*
 * Receives the user's choice from the mobile network warning opened by showBackupConfirm and
 * reports it. mShowLoading holds showBackupConfirm's isDialog flag.
 */
package ks.cm.antivirus.antitheft.ui;

import com.drarivik.backupforantitheft.NetWarningCallback;
import com.drarivik.cmbackupsdk.phototrims.report.FindPhoneSet23gReport;

class BackupResultCallback implements NetWarningCallback {
    final AntiTheftResultFragment mFragment;
    final boolean mShowLoading;
    BackupResultCallback(AntiTheftResultFragment fragment, boolean loading) {
        mFragment = fragment;
        mShowLoading = loading;
    }

    @Override
    public void onCancelled(boolean fromDialog) {
        final byte clickType = FindPhoneSet23gReport.encodeState(fromDialog, false);
        mFragment.reportBackupResult(mShowLoading, clickType);
    }

    @Override
    public void onBackup(boolean fromDialog) {
        final byte clickType = FindPhoneSet23gReport.encodeState(fromDialog, true);
        mFragment.reportBackupResult(mShowLoading, clickType);
        // Only the non-dialog prompt, which message 16010 opens, syncs photo backup after a
        // confirm.
        if (! mShowLoading) {
            mFragment.syncPhotoBackup();
        }
    }
}
