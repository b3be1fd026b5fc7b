package com.drarivik.cmbackupsdk.engine;

/**
 * Cloud scan of the call logs (category 3, scanner flag 32). The result code, 0 for no error,
 * goes to callLogChanges, which reportCategoryStatus turns into the stored scan result.
 */
class ScanCallLogTask implements Runnable {
    private final CyreRoCore core;

    ScanCallLogTask(CyreRoCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        this.core.callLogChanges = this.core.getCategoryCount(3, 32);
    }
}
