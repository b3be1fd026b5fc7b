package ks.cm.antivirus.antitheft.ui;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

/**
 * Retry hook that syncPhotoBackup uses when startRestoreTasks fails on an unbound service. It
 * calls startRestoreTasks(true) once more, ignores the result flag, and only logs a second
 * failure.
 */
class UploadFinishRetryCallback implements ResultCallback {
    final AntiTheftResultFragment mFragment;
    UploadFinishRetryCallback(AntiTheftResultFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onResult(boolean succMaybe) {
        try {
            PhotoBackupManager.getInstance().startRestoreTasks(true);
        } catch (ServiceNotBoundException e1) {
            Logger.log(LogModule.backup, e1.getMessage() +" , retry failed.");
        }
    }
}
