/*
 * Opens URLs, with special handling for Play Store links, and answers two trim-related queries.
 * openUrl sends Play Store URLs to openInPlayStore, which tries an intent bound to the Play Store
 * package and falls back to a plain view intent; other URLs get a plain view intent. Launches go
 * through startActivitySafely, so a failed start yields false instead of an exception.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.drarivik.cleanmaster.ui.memory.MemoryClassifier;
import com.drarivik.cleanmaster.ui.memory.MemoryUsage;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import java.util.LinkedHashMap;

public class MarketUtils {
    
    /**
     * Fixed at 24 and used by isRecentlyChecked.
     */
    public static int getTrimIntervalHours() {
        return 24;
    }
    
    /**
     * A stored 0 means no completion and gives false; a completion 10 hours ago gives 36000 s,
     * which is under 86400 s, so true.
     */
    public static boolean isRecentlyChecked() {
        long since = CmbSdkPrefs.getInstance().getPhototrimCompleteTime();
        return since != 0
                && ((System.currentTimeMillis() - since) / 1000 < getTrimIntervalHours() * 3600);
    }
    
    /**
     * garbageClean needs at least two slots; [0] gets the total and [1] the used amount of the
     * category keyed 1.
     */
    public static void loadTrimStats(long[] garbageClean) {
        LinkedHashMap<Integer, MemoryUsage> map = new LinkedHashMap<Integer, MemoryUsage>();
        MemoryClassifier.collectCategories(map, true);
        MemoryUsage usage = map.get(Integer.valueOf(1));
        garbageClean[0] = usage.total;
        garbageClean[1] = usage.used;
    }

    public static void openUrl(final Context context, String url) {
        if (null == context || TextUtils.isEmpty(url)) {
            return;
        }
        if (isPlayStoreUrl(url)) {
            openInPlayStore(url, context);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            /**
             * If the Context parameter is not an Activity Object, 
             * it must add Intent#FLAG_ACTIVITY_NEW_TASK flag,
             * otherwise it will throw a runtime exception. (eg: using an application Context).
             */
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivitySafely(context, intent);
        }
    }
    
    /**
     * 是否为google play url
     */
    public static boolean isPlayStoreUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("https://play.google.com")
                || url.startsWith("http://play.google.com")
                || url.startsWith("market:");
    }
    
    /**
     * Tries the Play Store app first and falls back to a plain view intent.
     */
    public static void openInPlayStore(final String url, final Context context) {
        // Falls back to a plain view intent with NEW_TASK when the Play Store is absent or the
        // package-bound launch fails.
        if ((!isPlayStoreInstalled(context) || TextUtils.isEmpty(url))
                || !openInVendingApp(url, context)) {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(context, intent);
            }
        }
    }
    
    /**
     * Counts as present only if com.android.vending is installed and com.google.android.gsf
     * carries FLAG_SYSTEM.
     */
    public static boolean isPlayStoreInstalled(final Context context) {
        if (isPackageInstalled(context, "com.android.vending")) {
            PackageInfo sys = getPackageInfoOrNull(context,
                    "com.google.android.gsf");
            if (sys != null
                    && (sys.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Null arguments or any exception from the lookup, not only a missing package, count as not
     * installed.
     */
    public static boolean isPackageInstalled(Context context,
            final String packageName) {
        if (null == context || null == packageName) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns null for null arguments or when the lookup throws anything.
     */
    public static PackageInfo getPackageInfoOrNull(Context context,
            String packageName) {
        if (null != context && null != packageName) {
            try {
                return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Opens a {@link String url} in Google PlayStore
     */
    public static boolean openInVendingApp(String url, final Context context) {
        if (url == null || url.length() == 0) {
            return false;
        }
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            // If the Context parameter is not an Activity Object,
            // it must add Intent#FLAG_ACTIVITY_NEW_TASK flag,
            // otherwise it will throw a runtime exception. (eg: using an application Context).
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            intent.setData(Uri.parse(url));
            result = startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any exception from startActivity, such as no matching activity, turns into false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean result = true;
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
