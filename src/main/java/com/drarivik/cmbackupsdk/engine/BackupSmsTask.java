package com.drarivik.cmbackupsdk.engine;

/**
 * Local scan of the SMS (category 2, scanner flag 2), run by runBackupTasks on a worker
 * thread.
 */
class BackupSmsTask implements Runnable {
    private final CyreRoCore core;
    private final boolean notifyChanges;

    BackupSmsTask(CyreRoCore core, boolean notifyChanges) {
        this.core = core;
        this.notifyChanges = notifyChanges;
    }

    @Override
    public void run() {
        this.core.scanCategory(2, 2, this.notifyChanges);
    }
}
