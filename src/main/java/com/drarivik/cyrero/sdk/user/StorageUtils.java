package com.drarivik.cyrero.sdk.user;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * State and sizes of the internal (data) and external (shared) storage.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** True when the shared storage is mounted readable and writable. */
    public static boolean isAccessible() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Sizes of the data partition, or null when they cannot be read. */
    public static StorageStats getInternalStorageStats() {
        return statsOf(Environment.getDataDirectory());
    }

    /** Sizes of the shared storage, or null when it is not mounted or cannot be read. */
    public static StorageStats getExternalStorageStats() {
        if (!isAccessible()) {
            return null;
        }
        return statsOf(Environment.getExternalStorageDirectory());
    }

    private static StorageStats statsOf(File dir) {
        if (dir == null) {
            return null;
        }
        try {
            StatFs fs = new StatFs(dir.getPath());
            return new StorageStats(fs.getTotalBytes(), fs.getAvailableBytes());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
