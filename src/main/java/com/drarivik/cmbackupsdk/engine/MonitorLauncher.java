package com.drarivik.cmbackupsdk.engine;

import android.content.Intent;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.service.CyreRoCoreService;

/**
 * Sends commands to the core service (CyreRoCoreService) by intent: start or stop the
 * content-change monitor for a category (0 for all), or scan the local data.
 */
public class MonitorLauncher {

    public static void startMonitor(int categoryId) {
        Intent intent = newIntent("com.drarivik.cmbackupsdk.service.action.StartMonitor");
        intent.putExtra("categoryId", categoryId);
        BackupSdk.appContext.startService(intent);
    }

    public static void stopMonitor(int categoryId) {
        Intent intent = newIntent("com.drarivik.cmbackupsdk.service.action.StopMonitor");
        intent.putExtra("categoryId", categoryId);
        BackupSdk.appContext.startService(intent);
    }

    /** taskType is the scan mask: 1 contacts, 2 SMS, 4 call log, 64 pictures (71 for all). */
    public static void startScanLocal(int taskType) {
        Intent intent = newIntent("com.drarivik.cmbackupsdk.service.action.ScanLocal");
        intent.putExtra("taskType", taskType);
        BackupSdk.appContext.startService(intent);
    }

    private static Intent newIntent(String action) {
        Intent intent = new Intent(BackupSdk.appContext, CyreRoCoreService.class);
        intent.setAction(action);
        return intent;
    }
}
