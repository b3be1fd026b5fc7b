package ks.cm.antivirus.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Whether another app can be used from here: it is installed and not disabled.
 */
public class AppInstallUtils {

    public static boolean isAllowedPackage(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            ApplicationInfo info = MobileDubaApplication.getInstance().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
