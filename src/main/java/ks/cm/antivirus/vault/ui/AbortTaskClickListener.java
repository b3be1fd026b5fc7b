/*
 * Handles the cancel click on the progress dialog. When the fragment has a running task, it
 * reports the abort, passes that task name back to the service through sendScheduleTask, and flags
 * a pending refresh for a move-in. With no task it only logs.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.vault.util.VaultLog;

class AbortTaskClickListener implements View.OnClickListener {
    final VaultMainFragment outer;
    AbortTaskClickListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(View v) {
            if( this.outer.currentTask != null ) {
                AppLockVaultReport report = new AppLockVaultReport(
                        this.outer.inEditMode ? 106 : 6);
                report.setSource(this.outer.viewMode);
                AppLockReporter.reportInfocRecord(report, 1);
                VaultServiceClient.sendScheduleTask(this.outer.currentTask);

                // Remember that the moving in task was aborted.
                if( this.outer.currentTask.equals(TaskResultCodes.MOVE_PHOTOS_TO_VAULT_TASK)) {
                    // handleEncryptResult reads this flag to close the dialog and refresh the list
                    // instead of playing the finish animation.
                    this.outer.pendingRefresh = true;
                }
            } else {
                VaultLog.log(VaultMainFragment.TAG, "Failed to abort task since no current task.");
            }
    }
}
