/*
 * Mutable progress record for one transfer, tied to the EngineEventDispatcher that owns it. It
 * tracks a state code, done and failed item counts, total, done and skipped byte counts, a start
 * time and a mode. All of these start at zero except mode, which starts at 3. state, failCount,
 * doneCount and doneBytes are package-visible, so code in this package can update them without the
 * setters.
 */
package com.drarivik.cmbackupsdk.engine;

class TransferProgress {
    /**
     * Set at construction and final, so the record stays with the same dispatcher.
     */
    final EngineEventDispatcher owner;
    int state;
    private long totalBytes;
    int failCount = 0;
    int doneCount = 0;
    long doneBytes = 0;
    private long skippedBytes = 0;
    private long startTime = 0;
    private int mode = 3;

    public TransferProgress(EngineEventDispatcher owner) {
        this.owner = owner;
        this.state = 0;
        this.totalBytes = 0L;
        this.doneCount = 0;
        this.failCount = 0;
        this.doneBytes = 0L;
        this.skippedBytes = 0L;
        this.startTime = 0L;
        this.mode = 3;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(long bytes) {
        this.totalBytes = bytes;
    }

    public int getDoneCount() {
        return this.doneCount;
    }

    public void setDoneCount(int count) {
        this.doneCount = count;
    }

    public int getFailCount() {
        return this.failCount;
    }

    public void setFailCount(int count) {
        this.failCount = count;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getDoneBytes() {
        return this.doneBytes;
    }

    public void setDoneBytes(long doneBytes) {
        this.doneBytes = doneBytes;
    }

    public long getSkippedBytes() {
        return this.skippedBytes;
    }

    public void setSkippedBytes(long skippedBytes) {
        this.skippedBytes = skippedBytes;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
