/*
 * Holds process-wide static settings: app id, code, language and region, plus an enabled flag and
 * the app context. loadMetaData overwrites the id and code with values from the manifest's
 * application meta-data.
 */
package com.drarivik.user.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class UserConfig {

    public static Context appContext = null;

    public static boolean enabled = true;

    // app id
    public static String appId = "YOUR_APP_ID";

    // app code
    public static String appCode = "YOUR_APP_CODE";

    // app language
    public static String language = "zh";

    // app region
    public static String region = "CN";

    public static void loadMetaData(Context context) {
        if (context != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // If the bundle exists but lacks a key, getString returns null and that null
                // replaces the default; with no bundle, a null context or an unknown package, the
                // defaults stay.
                if (appInfo.metaData != null) {
                    appId = appInfo.metaData.getString("com.drarivik.user.appid");
                    appCode = appInfo.metaData.getString("com.drarivik.user.appcode");
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
    }

}
