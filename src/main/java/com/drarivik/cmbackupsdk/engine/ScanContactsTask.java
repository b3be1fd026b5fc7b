package com.drarivik.cmbackupsdk.engine;

/**
 * Cloud scan of the contacts (category 1, scanner flag 8). The result code, 0 for no error,
 * goes to contactChanges, which reportCategoryStatus turns into the stored scan result.
 */
class ScanContactsTask implements Runnable {
    private final CyreRoCore core;

    ScanContactsTask(CyreRoCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        this.core.contactChanges = this.core.getCategoryCount(1, 8);
    }
}
