package com.drarivik.cyrero.sdk.user;

/**
 * Size of one storage volume and the part of it still free, in bytes.
 */
public class StorageStats {

    public final long totalSize;
    public final long freeSize;

    public StorageStats(long totalSize, long freeSize) {
        this.totalSize = totalSize;
        this.freeSize = freeSize;
    }
}
