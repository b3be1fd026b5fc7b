/*
 * Repeats the cancel-all request after PhotoBackupManager has handled a not-bound error from
 * reloadTasks. A second failure is only logged, so no third attempt is made.
 */
package com.cyrero.contacts.ui;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

class ReloadTasksCallback implements ResultCallback {
    final ContactBackupFragment outer;

    ReloadTasksCallback(ContactBackupFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onResult(boolean result) {
        try {
            PhotoBackupManager.getInstance().cancelAllTasks();
        } catch (ServiceNotBoundException e) {
            Logger.info(LogModule.backup, e.getMessage());
        }
    }
}
