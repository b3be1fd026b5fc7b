package com.drarivik.cmbackupsdk.engine;

/**
 * Local scan of the pictures (category 12) with the given scanner flags, run by runBackupTasks on
 * a worker thread.
 */
class BackupCategoryTask implements Runnable {
    private final CyreRoCore core;
    private final int mask;
    private final boolean notifyChanges;

    BackupCategoryTask(CyreRoCore core, int mask, boolean notifyChanges) {
        this.core = core;
        this.mask = mask;
        this.notifyChanges = notifyChanges;
    }

    @Override
    public void run() {
        this.core.scanCategory(12, this.mask, this.notifyChanges);
    }
}
