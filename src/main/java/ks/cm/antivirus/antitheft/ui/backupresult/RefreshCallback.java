package ks.cm.antivirus.antitheft.ui.backupresult;

import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;

/**
 * Starts a row's task again once the backup service it needed has connected.
 */
class RefreshCallback implements ResultCallback {
    private final BackupResultPanel panel;
    private final int codeRes;
    private final boolean isBackup;

    RefreshCallback(BackupResultPanel panel, int codeRes, boolean isBackup) {
        this.panel = panel;
        this.codeRes = codeRes;
        this.isBackup = isBackup;
    }

    @Override
    public void onResult(boolean isConnected) {
        if (isConnected) {
            panel.startTask(codeRes, isBackup);
        }
    }
}
