/*
 * Stores the three counts as plain mutable fields behind the SyncResult getters and setters. The
 * setters do no checking, and failed is never derived from total and success. A task such as
 * CallLogSyncTask sets all three at the end of a run, and all start at 0 until then.
 */
package com.drarivik.cyrero.sdk.core;

public class SyncResultImpl implements SyncResult {
    
    /**
     * The counters are independent, so total does not have to equal success plus failed unless the
     * caller makes it so.
     */
    private int total = 0;
    private int success = 0;
    private int failed = 0;
    
    @Override
    public int getTotal() {
        return total;
    }
    @Override
    public void setTotal(int total) {
        this.total = total;
    }
    @Override
    public int getSuccess() {
        return success;
    }
    @Override
    public void setSuccess(int success) {
        this.success = success;
    }
    @Override
    public int getFailed() {
        return failed;
    }
    @Override
    public void setFailed(int failed) {
        this.failed = failed;
    }
}
