/*
 * Holds browser-related constants: known browser package names, content URIs for bookmark, history
 * and search providers, and main-activity class names. A static initializer resolves searchesUri
 * once at class load. The stability helpers store a value together with its save time in
 * GlobalPref, and read the value back with a default of 0. isChromeInstalled checks one hard-coded
 * package through the PackageManager of the given Context.
 */
package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Browser;

import com.drarivik.krcmd.env.AppEnv;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.main.GlobalPref;

public class BrowserUtils {
    /**
     * Read from AppEnv once, when the class loads; later changes to the source value are not seen.
     */
    public static final String appChannelId = AppEnv.getChannelId();

    public static final String appVersionCode = AppEnv.getVersionCode();

    public static final String[] browserPackages = new String[] {
            "com.android.chrome",
            "com.android.browser",
            "com.sec.android.app.sbrowser",
            "com.google.android.browser",
            "com.htc.sense.browser",
            "com.asus.browser",
            "com.opera.browser",
            "org.mozilla.firefox"
    };

    private static List<String> installedBrowsers = new ArrayList<String>();

    /**
     * Starts as the stock browser package, and getDefaultBrowserPackage returns whatever this
     * field holds.
     */
    private static String defaultBrowserPackage = "com.android.browser";

    private static final Uri chromeBookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks"); //$NON-NLS-1$

    private static final Uri chromeHistoryUri = Uri.parse("content://com.android.chrome.browser/history"); //$NON-NLS-1$

    private static final Uri bookmarksUri = Browser.BOOKMARKS_URI;

    public static final Uri miuiHistoryUri = Uri.parse("content://com.miui.browser/history");

    public static final Uri sbrowserHistoryUri = Uri.parse("content://com.sec.android.app.sbrowser.browser/history"); //$NON-NLS-1$
    
    public static final Uri htcHistoryUri = Uri.parse("content://com.htc.sense.browser/history"); //$NON-NLS-1$

    public static final Uri asusHistoryUri = Uri.parse("content://com.asus.browser/history");
    
    /**
     * Begins as the framework's Browser.BOOKMARKS_URI.
     */
    private static Uri currentBookmarksUri = bookmarksUri;

    private static final Uri sbrowserSearchesUri = Uri.parse("content://com.sec.android.app.sbrowser.browser/searches"); //$NON-NLS-1$

    private static Uri searchesUri;

    private static String stabilityState = "0";

    private static boolean stabilityChecked = false;

    public static String chromeMainActivity = "com.android.chrome.Main";

    public static String chromeGoogleMainActivity = "com.google.android.apps.chrome.Main";

    public static String operaMainActivity = "com.opera.Opera";

    public static String firefoxMainActivity = "org.mozilla.firefox.App";

    private static boolean stabilityRecorded = false;
    
    static {
        try {
            // Browser.SEARCHES_URI is read inside a try, so an exception here falls back to a
            // fixed content URI instead of failing class loading.
            searchesUri = Browser.SEARCHES_URI;
        } catch (Exception e) {
            // fall back when SEARCHES_URI is unavailable
            searchesUri = Uri.parse("content://browser/searches"); //$NON-NLS-1$
        }
    }
    
    public static Uri getChromeHistoryUri() {
        return chromeHistoryUri;
    }

    public static String getDefaultBrowserPackage() {
        return defaultBrowserPackage;
    }

    public static void saveChromeStability(int value) {
        // The timestamp is written first, then the value, both through GlobalPref under separate
        // keys.
        GlobalPref.getInstance().putLong("chrome_stability_timestamp", System.currentTimeMillis());
        GlobalPref.getInstance().putInt("chrome_stability", value);
    }

    public static int getChromeStability () {
        // Returns 0 when no value was ever saved.
        return GlobalPref.getInstance().getInt("chrome_stability", 0);
    }

    public static boolean isChromeInstalled(Context context) {
        boolean installed = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // NameNotFoundException means the package is absent and leaves installed false. Other
            // exceptions propagate to the caller.
            if (packageManager.getPackageInfo("com.android.chrome", PackageManager.GET_GIDS) != null) {
                installed = true;
            }
        } catch(PackageManager.NameNotFoundException e) { }
        return installed;
    }

}
