package ks.cm.antivirus.utils;

import android.os.Build;

/**
 * The device facts the data-file updater checks: the system level is the API level.
 */
public class DeviceInfo {

    public static int getSystemLevel() {
        return Build.VERSION.SDK_INT;
    }
}
