/*
 * Tracks upload progress for an SmsSyncTask and reports it as item counts under category 2. A byte
 * callback scales the bytes done against the owner's bytesSent and its progressWeights entry at
 * batchCount; a delta callback adds directly. Only values that rise within 0 to 100 reach
 * progressReporter.
 */
package com.drarivik.cyrero.sdk.core;

import com.drarivik.cyrero.sdk.callback.ProgressListener;

class ContactProgressListener implements ProgressListener {

    private int percent = 0;
    private int reportedPercent = 0;
    private long bytesDone = 0;
    final SmsSyncTask owner;

    public ContactProgressListener(SmsSyncTask owner) {
        this.owner = owner;
        this.bytesDone = 0;
        this.percent = 0;
        this.reportedPercent = 0;
    }

    @Override
    public void onProgress(long requestSize, int delta) {

        if (delta == 0) {
            bytesDone += requestSize;
            // The weight for the current batch scales the byte share. For example, 250 of 500
            // bytes with weight 0.6 gives 50 * 0.6 = 30.
            percent = (int) (bytesDone * 100.0 / owner.bytesSent * owner.progressWeights[owner.batchCount]);
        } else {
            percent += delta;
        }

        if (percent > reportedPercent && percent >= 0 && percent <= 100) {
            if (owner.progressReporter != null) {
                // The percent becomes an item count. For example, 30 of totalCount 200 reports 60.
                owner.progressReporter.onFileRange(2, "", percent * owner.totalCount / 100, owner.totalCount, owner.bytesSent);
            }
            reportedPercent = percent;
        }
    }
}
