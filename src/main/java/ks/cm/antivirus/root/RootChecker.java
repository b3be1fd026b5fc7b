package ks.cm.antivirus.root;

import java.io.File;

/**
 * Tells whether the device is rooted: an su binary in one of the usual places, or a build
 * signed with test keys. Checked once and kept for the process.
 */
public class RootChecker {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"
    };
    private static RootChecker sInstance;
    private Boolean mRooted;

    public static synchronized RootChecker getInstance() {
        if (sInstance == null) {
            sInstance = new RootChecker();
        }
        return sInstance;
    }

    public synchronized boolean isRooted() {
        if (mRooted == null) {
            mRooted = check();
        }
        return mRooted;
    }

    private static boolean check() {
        String tags = android.os.Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
