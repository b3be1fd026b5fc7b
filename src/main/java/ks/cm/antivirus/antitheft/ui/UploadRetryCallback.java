package ks.cm.antivirus.antitheft.ui;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

/**
 * Retry hook that syncPhotoBackup uses when startBackupTasks fails on an unbound service. It calls
 * startBackupTasks(true) once more, ignores the result flag, and only logs a second failure.
 */
class UploadRetryCallback implements ResultCallback {
    final AntiTheftResultFragment mFragment;
    UploadRetryCallback(AntiTheftResultFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResult(boolean succMaybe) {
        try {
            PhotoBackupManager.getInstance().startBackupTasks(true);
        } catch (ServiceNotBoundException e1) {
            Logger.log(LogModule.backup, e1.getMessage() +" , retry failed.");
        }
    }
}
