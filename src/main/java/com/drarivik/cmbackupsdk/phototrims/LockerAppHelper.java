/*
 * Reports whether the running SDK level is supported and a fixed package is installed, and opens
 * that package's store page through MarketUtils.openUrl.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class LockerAppHelper {
    /**
     * True on API level 14 (ICE_CREAM_SANDWICH) or later.
     */
    public static boolean isSupportedSdk() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    public static boolean isLockerInstalled(Context context) {
        return isPackageInstalled(context, "com.cmcm.locker");
    }
    
    public static void openLockerInPlay(Context context) {
        MarketUtils.openUrl(context, "https://play.google.com/store/apps/details?id=com.cmcm.locker&referrer=utm_source%3D200022");
    }
    
    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, so info stays null and
     * false is returned.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }
    
}
