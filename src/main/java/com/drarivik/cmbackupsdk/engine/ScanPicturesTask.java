package com.drarivik.cmbackupsdk.engine;

/**
 * Cloud scan of the pictures (category 12, scanner flag 128). The result code, 0 for no error,
 * goes to pictureChanges, which reportCategoryStatus turns into the stored scan result.
 */
class ScanPicturesTask implements Runnable {
    private final CyreRoCore core;

    ScanPicturesTask(CyreRoCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        this.core.pictureChanges = this.core.getCategoryCount(12, 128);
    }
}
