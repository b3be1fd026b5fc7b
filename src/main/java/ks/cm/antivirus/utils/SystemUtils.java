package ks.cm.antivirus.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space of the device's storage, in bytes.
 */
public class SystemUtils {

    /** Free space on the external storage, or 0 when it is not mounted. */
    public static long getAvailableSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return availableBytes(Environment.getExternalStorageDirectory());
    }

    /** Free space on the internal data partition. */
    public static long getAvailableInternalStorage() {
        return availableBytes(Environment.getDataDirectory());
    }

    private static long availableBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
