/*
 * Converts upload progress callbacks into item-count progress for the owning CallLogSyncTask. Each
 * callback either adds request bytes, which are scaled against the owner's shared counters, or
 * adds a raw percent delta. The result goes to the owner's reporter under category 3 only when it
 * rises.
 */
package com.drarivik.cyrero.sdk.core;

import com.drarivik.cyrero.sdk.callback.ProgressListener;

class BackupProgressListener implements ProgressListener {

    private int percent = 0;
    private int reportedPercent = 0;
    private long bytesDone = 0;
    final CallLogSyncTask owner;

    public BackupProgressListener(CallLogSyncTask owner) {
        this.owner = owner;
        this.bytesDone = 0;
        this.percent = 0;
        this.reportedPercent = 0;
    }

    @Override
    public void onProgress(long requestSize, int delta) {

        if (delta == 0) {
            bytesDone += requestSize;
            // Byte share of the owner's cumulative bytesSent, times the current batch's
            // progressSteps entry. For example, 600 of 1000 bytes with step 0.5 gives 60 * 0.5 =
            // 30.
            percent = (int) (bytesDone * 100.0 / owner.bytesSent * owner.progressSteps[owner.batchIndex]);
        } else {
            percent += delta;
        }

        // Only rising values between 0 and 100 are forwarded, converted to items. For example, 30
        // percent of totalCount 400 reports 120.
        if (percent > reportedPercent && percent >= 0 && percent <= 100) {
            if (owner.reporter != null) {
                owner.reporter.onFileRange(3, "", percent * owner.totalCount / 100, owner.totalCount, owner.bytesSent);
            }
            reportedPercent = percent;
        }
    }
}
