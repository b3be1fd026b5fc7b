package ks.cm.antivirus.root;

import android.os.Build;

import java.io.File;

/**
 * Whether the device is rooted: a su binary in one of the usual places, or a system built with
 * test keys. Checked once per process.
 */
public class RootChecker {
    static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    private static final RootChecker sInstance = new RootChecker();

    private Boolean mRooted;

    public static RootChecker getInstance() {
        return sInstance;
    }

    public synchronized boolean isRooted() {
        if (mRooted == null) {
            boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
            for (int i = 0; !rooted && i < SU_PATHS.length; i++) {
                rooted = new File(SU_PATHS[i]).exists();
            }
            mRooted = rooted;
        }
        return mRooted;
    }
}
