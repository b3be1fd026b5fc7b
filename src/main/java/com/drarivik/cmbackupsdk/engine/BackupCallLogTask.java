package com.drarivik.cmbackupsdk.engine;

/**
 * Local scan of the call logs (category 3, scanner flag 4), run by runBackupTasks on a worker
 * thread.
 */
class BackupCallLogTask implements Runnable {
    private final CyreRoCore core;
    private final boolean notifyChanges;

    BackupCallLogTask(CyreRoCore core, boolean notifyChanges) {
        this.core = core;
        this.notifyChanges = notifyChanges;
    }

    @Override
    public void run() {
        this.core.scanCategory(3, 4, this.notifyChanges);
    }
}
