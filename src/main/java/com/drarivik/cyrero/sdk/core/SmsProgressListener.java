/*
 * Tracks upload progress for a ContactsBackup owner and reports it as item counts under category
 * 1. A byte callback scales the bytes done against processedBytes and the progressPercents entry
 * at processedBatchCount; a delta callback adds directly. Only values that rise within 0 to 100
 * are forwarded to reporter.
 */
package com.drarivik.cyrero.sdk.core;

import com.drarivik.cyrero.sdk.callback.ProgressListener;

class SmsProgressListener implements ProgressListener {

    private int percent = 0;
    private int reportedPercent = 0;
    private long bytesDone = 0;
    final ContactsBackup owner;

    public SmsProgressListener(ContactsBackup owner) {
        this.owner = owner;
        this.bytesDone = 0;
        this.percent = 0;
        this.reportedPercent = 0;
    }

    @Override
    public void onProgress(long requestSize, int delta) {

        if (delta == 0) {
            bytesDone += requestSize;
            // For example, 300 of 1200 processed bytes with entry 0.8 gives 25 * 0.8 = 20.
            percent = (int) (bytesDone * 100.0 / owner.processedBytes * owner.progressPercents[owner.processedBatchCount]);
        } else {
            percent += delta;
        }

        if (percent > reportedPercent && percent >= 0 && percent <= 100) {
            if (owner.reporter != null) {
                // The percent becomes an item count. For example, 20 of totalCount 50 reports 10.
                owner.reporter.onFileRange(1, "", percent * owner.totalCount / 100, owner.totalCount, owner.processedBytes);
            }
            reportedPercent = percent;
        }
    }
}
