/*
 * Checks whether the package named in packageName is installed and opens its store page through
 * MarketUtils.openUrl, which tries the Play Store app first.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CyreRoAppHelper {
    
    private static String packageName = "com.drarivik.cyrero";
    
    public static boolean isCyreRoInstalled(Context context) {
        return isPackageInstalled(context, packageName);
    }
    
    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which leaves info null so
     * the result is false.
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
    
    public static void openCyreRoInPlay(Context context) {
        MarketUtils.openUrl(context, "https://play.google.com/store/apps/details?id=com.drarivik.cyrero&referrer=utm_medium%3D36");
    }
    
}
