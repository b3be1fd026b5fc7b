package com.drarivik.cleanmaster.network;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;

/**
 * Whether the backup queue has stopped looking for a network: every queued task failed and the
 * automatic retry is no longer working (task status code 3 of the engine or core).
 */
public class NetworkStatus {

    public static boolean isSearchStopped() {
        return PhotoBackupManager.getInstance().getTaskRunningStatusCode() == 3;
    }
}
