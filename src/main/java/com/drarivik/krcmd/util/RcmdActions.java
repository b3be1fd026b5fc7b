package com.drarivik.krcmd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.drarivik.krcmd.env.AppEnv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What a recommendation click does (open a page, the store, an app) and the device facts that go
 * into a recommendation request.
 */
public class RcmdActions {
    static final String PLAY_STORE_PACKAGE = "com.android.vending";
    static final String DATES_PREFS = "krcmd_dates";

    /**
     * Opens the address with whatever app handles it. @return false when none does
     */
    public static boolean openUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return start(ctx, intent);
    }

    /**
     * Opens a web page in the browser.
     */
    public static boolean openWebUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return start(ctx, intent);
    }

    /**
     * Opens a store page in the Play store app when it is installed, else with any handler.
     */
    public static boolean openGooglePlay(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isInstalled(ctx, PLAY_STORE_PACKAGE)) {
            intent.setPackage(PLAY_STORE_PACKAGE);
            if (start(ctx, intent)) {
                return true;
            }
            intent.setPackage(null);
        }
        return start(ctx, intent);
    }

    /**
     * Starts the app's launcher screen. @return false when the app is not installed
     */
    public static boolean openApp(Context ctx, String packageName) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && start(ctx, intent);
    }

    /**
     * Keeps today's date (yyyyMMdd) under the key.
     */
    public static void recordDate(String key) {
        Context ctx = AppEnv.getContext();
        if (ctx == null) {
            return;
        }
        ctx.getSharedPreferences(DATES_PREFS, Context.MODE_PRIVATE).edit()
                .putString(key, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())).apply();
    }

    /**
     * A screen reopened from the recent-apps list carries its old recommendation: it closes.
     */
    public static boolean shouldFinish(Activity activity) {
        Intent intent = activity.getIntent();
        return intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    public static String getLanguage(Context ctx) {
        return ctx.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context ctx) {
        return ctx.getResources().getConfiguration().locale.getCountry();
    }

    public static String getMcc(Context ctx) {
        String op = networkOperator(ctx);
        return op != null && op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getMnc(Context ctx) {
        String op = networkOperator(ctx);
        return op != null && op.length() > 3 ? op.substring(3) : "";
    }

    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    /**
     * "widthxheight" in pixels.
     */
    public static String getResolution(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static long getTotalMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem;
    }

    /**
     * Whole megabytes, e.g. 2147483648 bytes gives "2048".
     */
    public static String formatMemorySize(long bytes) {
        return String.valueOf(bytes / (1024 * 1024));
    }

    /**
     * 1 when the Play store app is installed, else 0.
     */
    public static long getTrdMarket(Context ctx) {
        return isInstalled(ctx, PLAY_STORE_PACKAGE) ? 1 : 0;
    }

    private static String networkOperator(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperator();
    }

    private static boolean isInstalled(Context ctx, String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean start(Context ctx, Intent intent) {
        if (TextUtils.isEmpty(intent.getDataString()) && intent.getComponent() == null && intent.getPackage() == null) {
            return false;
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }
}
