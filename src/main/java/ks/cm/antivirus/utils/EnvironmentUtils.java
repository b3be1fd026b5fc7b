package ks.cm.antivirus.utils;

import android.os.Build;

/**
 * Environments where device features must not be relied on: emulators, which have no real
 * camera or telephony.
 */
public class EnvironmentUtils {
    public static boolean isExcluded() {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || "goldfish".equals(hardware) || "ranchu".equals(hardware);
    }
}
