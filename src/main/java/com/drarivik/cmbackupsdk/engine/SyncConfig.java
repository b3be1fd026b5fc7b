/*
 * Holds four sync settings in a singleton that is created on first use and filled from CmbSdkPrefs
 * at that moment. Setters change only the copy in memory, until saveConfig writes all four values
 * back. The load methods read CmbSdkPrefs directly, so they return the last saved value and not
 * any unsaved change.
 */
package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

public class SyncConfig {
    private static SyncConfig instance = null;
    private int retryCount = 0;
    private long timeoutMillis = 0;
    private long intervalMillis = 0;
    private int threadCount = 0;

    /**
     * Each field is filled from its own CmbSdkPrefs entry. saveConfig writes each field back
     * through the matching setter, so the pairing used here and there must stay the same.
     */
    private SyncConfig() {
        this.threadCount = CmbSdkPrefs.getInstance().getPhotoBackupSucCount();
        this.retryCount = CmbSdkPrefs.getInstance().getPhotoBackupTotal();
        this.timeoutMillis = CmbSdkPrefs.getInstance().getPhotoBackupCompletedSize();
        this.intervalMillis = CmbSdkPrefs.getInstance().getPhotoBackupTotalSize();
    }

    public static synchronized SyncConfig getInstance() {
        SyncConfig syncConfig;
        synchronized (SyncConfig.class) {
            if (instance == null) {
                instance = new SyncConfig();
            }
            syncConfig = instance;
        }
        return syncConfig;
    }

    /**
     * Zeroes only the copy in memory. For example, loadRetryCount still returns the stored value,
     * and the stored values change only when saveConfig runs.
     */
    public void reset() {
        this.retryCount = 0;
        this.timeoutMillis = 0L;
        this.intervalMillis = 0L;
        this.threadCount = 0;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public void saveConfig() {
        CmbSdkPrefs.getInstance().setPhotoBackupSucCount(this.threadCount);
        CmbSdkPrefs.getInstance().setPhotoBackupTotal(this.retryCount);
        CmbSdkPrefs.getInstance().setPhotoBackupTotalSize(this.intervalMillis);
        CmbSdkPrefs.getInstance().setPhotoBackupCompletedSize(this.timeoutMillis);
    }

    public int loadRetryCount() {
        return CmbSdkPrefs.getInstance().getPhotoBackupTotal();
    }

    public long loadIntervalMillis() {
        return CmbSdkPrefs.getInstance().getPhotoBackupTotalSize();
    }

    public int loadThreadCount() {
        return CmbSdkPrefs.getInstance().getPhotoBackupSucCount();
    }
}
