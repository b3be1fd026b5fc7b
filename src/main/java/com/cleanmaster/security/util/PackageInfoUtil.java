package com.cleanmaster.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about this app's own package.
 */
public class PackageInfoUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The installed version code of this package, or 0 when the package manager does not know it.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
