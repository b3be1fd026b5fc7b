/*
 * Handles the backup and restore buttons of a result-page card. Each click runs a chain of guards
 * against the page's backup manager and every item on the page, answering with a toast, a helper
 * dialog or a refresh. Only when no guard stops it does the click start a task through the page or
 * notify the page's restore callback. Task type 2 is the one passed to startTask for restore and
 * type 1 the one for backup, and status 4 is paired with the paused messages. Any
 * ServiceNotBoundException goes to handleTaskError and ends the click.
 */
package ks.cm.antivirus.antitheft.result;

import android.view.View;
import android.widget.Toast;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;

import ks.cm.antivirus.ui.BackupToastView;
import ks.cm.antivirus.ui.RestoreConfirmDialog;
import ks.cm.antivirus.ui.RestoreHelperDialog;

class ResultButtonListener implements View.OnClickListener {

    final ResultPage page;
    RestoreItem item;
    /**
     * Chooses the click path; values other than 0 and 1 make the click do nothing.
     */
    private byte action;
    public ResultButtonListener(ResultPage page, RestoreItem item, byte action) {
        this.page = page;
        this.item = item;
        this.action = action;
    }
    
    @Override
    public void onClick(View v) {
        reset();
        // action 0 restores, action 1 backs up
        if (action == 0) {
            onRestoreClick();
        } else if(action == 1) {
            onBackupClick();
        }
    }
    
    private void reset(){
    }
    
    private void onRestoreClick() {
        try {
            // Checked trim items block both restore and backup with the scanning toast.
            if (page.backupManager.hasCheckedTrimItems()) {
                BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_scanning, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ServiceNotBoundException e2) {
            PhotoBackupManager.getInstance().handleTaskError(e2);
            return;
        }
        if (page.backupManager.isDoingRestore()) {
            BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_restoring, Toast.LENGTH_SHORT).show();
            page.refresh();
            return;
        }
        try {
            // The item's info is refreshed from the manager before its status is read; a null
            // result ends the click without any message.
            item.info = page.backupManager.getScanStatus(item.category);
        } catch (ServiceNotBoundException e1) {
            PhotoBackupManager.getInstance().handleTaskError(e1);
            return;
        }

        if (null == item.info) {
            return;
        }

        // Despite its name, taskType holds the task status. Statuses 2 and 3 are handled alike,
        // and only a type-2 task adds a toast before the refresh.
        int taskType = item.info.getTaskStatus();
        switch (taskType) {
        case 3:
        case 2:
            if (item.info.getTaskType() == 2) {
                BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_restoring, Toast.LENGTH_SHORT).show();
            }
            page.refresh();
            break;

        case 4:
            if (item.info.getTaskType() == 2) {
                BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_restoring_paused, Toast.LENGTH_SHORT).show();
            }
            page.refresh();
            break;

        default:
            // An overall running status of 4 blocks a new restore with the paused toast.
            if (page.backupManager.getTaskRunningStatus() == 4) {
                BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_restoring_paused, Toast.LENGTH_SHORT).show();
                page.refresh();
                return;
            }
            RestoreItem backupItem = null;
            // Items are scanned in page order and the first match wins. A type 4 or 5 task
            // anywhere gives the scanning toast, and a paused item gives the backup or restore
            // paused toast according to its type. Items without info are skipped.
            for (int i = 0; i < page.getCount(); i++) {
                backupItem = (RestoreItem) page.getItem(i);
                if (null == backupItem.info)
                    continue;

                if ((backupItem.info.getTaskType() == 4)
                        || (backupItem.info.getTaskType() == 5)) {
                    BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_scanning, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (backupItem.info.getTaskStatus() == 4) {
                    if (backupItem.info.getTaskType() == 1) {
                        BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_backup_paused, Toast.LENGTH_SHORT).show();
                    } else if (backupItem.info.getTaskType() == 2) {
                        BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_restoring_paused, Toast.LENGTH_SHORT).show();
                    }
                    page.refresh();
                    return;
                }
            }

            int count = 0;
            long size = 0;
            try {
                // Categories 1, 2, 3 and 12 read the photo, video, audio and photo-trim restorable
                // sizes; any other category leaves size at 0.
                count = page.backupManager.getCount(item.category, CmbSdkPrefs.getInstance().isKeyDeleteDataTip());
                switch (item.category) {
                case 1:
                    size = page.backupManager.getPhotoRestorableSize();
                    break;
                case 2:
                    size = page.backupManager.getVideoRestorableSize();
                    break;
                case 3:
                    size = page.backupManager.getAudioRestorableSize();
                    break;
                case 12:
                    size = page.backupManager.getPhotoTrimRestorableSize();
                    break;
                default:
                    break;
                }
            } catch (ServiceNotBoundException e) {
                PhotoBackupManager.getInstance().handleTaskError(e);
                return;
            }

            // With nothing countable, a positive size still opens the help dialog: count 0 with
            // size 2048 opens it, while count 0 with size 0 only shows the restore tip.
            if (count <= 0) {
                if (size > 0) {
                    page.showRestoreHelpDialog(item.category);
                } else {
                    BackupToastView.makeText(page.getContext(), page.getRestoreTip(item), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (page.canShowDialog()) {
                // A running restore callback is told the category instead of a new restore task
                // being started. Nothing happens when the page cannot show a dialog.
                if (null != page.restoreCallback && page.restoreCallback.isRunning()) {
                    page.restoreCallback.onStatusChanged(item.category);
                } else {
                    page.startTask(true, item.category, 2, false);
                }
            }
            break;
        }
    }
    
    private void onBackupClick() {
        try {
            if (page.backupManager.hasCheckedTrimItems()) {
                BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_scanning, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ServiceNotBoundException e2) {
            PhotoBackupManager.getInstance().handleTaskError(e2);
            return;
        }
        // A backup already in progress opens the helper dialog for this card's category.
        if (page.backupManager.isDoingBackup()) {
            new RestoreHelperDialog(page.getContext(), item.category).show();
            return;
        }
        RestoreItem backupItem = null;
        int taskType = -1;
        int taskRunningType = -1;
        if (page.backupManager.getTaskRunningStatus() == 4) {
            BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_restoring_paused, Toast.LENGTH_SHORT).show();
            page.refresh();
            return;
        }

        // For a paused item, a restore task refreshes the page and toasts only when it belongs to
        // another category, while any other type opens the helper dialog. For a running item, a
        // non-restore task opens the helper dialog, a restore on the same category refreshes, and
        // a restore on another category lets the scan go on.
        for (int i = 0; i < page.getCount(); i++) {
            backupItem = (RestoreItem) page.getItem(i);

            if (null == backupItem.info) {
                continue;
            }

            if (backupItem.info.getTaskStatus() == 4) {
                taskType = backupItem.info.getTaskType();
                if (taskType == 2) {
                    page.refresh();
                    if (backupItem.category != item.category) {
                        BackupToastView.makeText(page.getContext(), R.string.inti_pro_anti_theft_result_toast_task_restoring_paused, Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    new RestoreHelperDialog(page.getContext(), item.category).show();
                    return;
                }
            } else {
                if ((backupItem.info.getTaskStatus() == 3)
                        || (backupItem.info.getTaskStatus() == 2)) {
                    taskRunningType = backupItem.info.getTaskType();
                    if (taskRunningType != 2) {
                        new RestoreHelperDialog(page.getContext(), item.category).show();
                        return;
                    }
                    if (backupItem.category == item.category) {
                        page.refresh();
                        return;
                    }
                }
            }
        }

        int deleteCount;
        try {
            deleteCount = page.backupManager.getDeleteCount(item.category);
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
            return;
        }

        // A delete count of zero or less means nothing to back up, so only the backup tip is
        // shown.
        if (deleteCount <= 0) {
            BackupToastView.makeText(page.getContext(), page.getBackupTip(item), Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (page.canShowDialog()) {
                final RestoreConfirmDialog dialog = new RestoreConfirmDialog(page.getContext(), item.category, deleteCount);
                dialog.setListener(new DialogBooleanListener() {
                    @Override
                    public boolean onClicked(boolean isConfirmed) {
                        if (isConfirmed) {
                            page.startTask(true, item.category, 1, true);
                        }
                        dialog.dismiss();
                        if (page.restoreCallback != null && page.restoreCallback.isRunning()) {
                            page.restoreCallback.onStatusChanged(item.category);
                        }
                        return true;
                    }
                });
                dialog.show();
            }
        }
    
    }
}
