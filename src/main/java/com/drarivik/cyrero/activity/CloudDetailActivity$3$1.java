package com.drarivik.cyrero.activity;

import com.drarivik.cmbackupsdk.main.ui.AsyncDetailActivity;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

/**
 * Runs after a service error during the restore task and repeats its finishing steps. The result
 * argument is ignored, and a second failure is logged and the loading indicator is hidden.
 */
class CloudDetailActivity$3$1 implements ResultCallback {

    final CloudDetailActivity$3 task;

    CloudDetailActivity$3$1(CloudDetailActivity$3 cloudDetailActivity$3) {
        this.task = cloudDetailActivity$3;
    }

    @Override
    public void onResult(boolean result) {
        try {
            PhotoBackupManager.getInstance().startAllTasks(false,
                    task.activity.mDetailType,
                    1);

            task.activity.hideLoading();

            if (!task.activity.mIsStartRestore) {
                AsyncDetailActivity.startAsyncDetailActivity(task.activity, 3, false,
                        task.activity.mIsNeedToRestoreDefaultSMSApp);
            }

            // The page finishes even when mIsStartRestore skips the progress page.
            task.activity.finish();

        } catch (ServiceNotBoundException e) {
            Logger.error(LogModule.backup, e.getMessage());
            task.activity.hideLoading();
        }
    }
}
