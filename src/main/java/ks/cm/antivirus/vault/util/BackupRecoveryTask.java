/*
 * Timer task that runs FileUtil.ensureDoubleBackupAll(true) with timerRunning set, so
 * triggerEnsureBackupRecoveryAll skips meanwhile, then drops backupTimer.
 */
package ks.cm.antivirus.vault.util;

import java.util.TimerTask;

final class BackupRecoveryTask extends TimerTask {

    @Override
    public void run() {
        FileUtil.timerRunning.set(true);
        FileUtil.ensureDoubleBackupAll(true);
        FileUtil.backupTimer = null;
        FileUtil.timerRunning.set(false);
    }
}
