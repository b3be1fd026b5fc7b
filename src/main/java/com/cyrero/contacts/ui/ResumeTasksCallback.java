/*
 * Second attempt at resuming tasks, handed by resumeAllTasks to handleTaskErrorWithCallback after
 * a not-bound error; it calls startAllRestoreTasks on the fragment's manager and only logs if that
 * fails too.
 */
package com.cyrero.contacts.ui;

import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

class ResumeTasksCallback implements ResultCallback {
    final ContactBackupFragment outer;

    ResumeTasksCallback(ContactBackupFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onResult(boolean result) {
        try {
            outer.backupManager.startAllRestoreTasks();
        } catch (ServiceNotBoundException e) {
            Logger.info(LogModule.backup, e.getMessage() + " , resumeAllTask failed.");
        }
    }
}
