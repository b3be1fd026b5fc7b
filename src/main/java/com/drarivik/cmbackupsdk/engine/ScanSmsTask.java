package com.drarivik.cmbackupsdk.engine;

/**
 * Cloud scan of the SMS (category 2, scanner flag 16). The result code, 0 for no error,
 * goes to smsChanges, which reportCategoryStatus turns into the stored scan result.
 */
class ScanSmsTask implements Runnable {
    private final CyreRoCore core;

    ScanSmsTask(CyreRoCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        this.core.smsChanges = this.core.getCategoryCount(2, 16);
    }
}
