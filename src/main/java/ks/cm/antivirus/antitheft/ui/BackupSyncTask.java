/*
 * Background task started by onLoadStart that cancels all photo backup tasks off the main thread.
 */
package ks.cm.antivirus.antitheft.ui;

import android.os.AsyncTask;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

class BackupSyncTask extends AsyncTask<Void, Void, Void> {
    final AntiTheftResultFragment mFragment;
    BackupSyncTask(AntiTheftResultFragment fragment) {
        super();
        mFragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            PhotoBackupManager.getInstance().cancelAllTasks();
        } catch (ServiceNotBoundException e) {
            Logger.log(LogModule.backup, e.getMessage());
            // The wait happens on the worker thread, so the UI stays responsive. One more cancel
            // is tried after it, and a second failure is only logged.
            PhotoBackupManager.getInstance().waitForEngineService();
            try {
                PhotoBackupManager.getInstance().cancelAllTasks();
            } catch (ServiceNotBoundException e2) {
                Logger.log(LogModule.backup, e2.getMessage() +" , retry failed.");
            }
        }
        return null;
    }
}
