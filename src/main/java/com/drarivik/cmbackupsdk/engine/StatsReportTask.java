package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;

/**
 * Daily work of the core: while logged in, refreshes the account's cloud space quota so the
 * stored space figures stay current.
 */
class StatsReportTask implements Runnable {
    private final CyreRoCore core;

    StatsReportTask(CyreRoCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        if (this.core.settings.isPhototrimLoggedIn()) {
            BackupManager.getInstance().refresh(false);
        }
    }
}
