package com.drarivik.krcmd.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The recommendation library's environment. The host sets the context, product id, channel and
 * whether recommendations are on, then apply() keeps them (in the "krcmd_env" preferences) so
 * that every process of the app reads the same values.
 */
public class AppEnv {
    static final String PREFS = "krcmd_env";

    private static Context sContext;
    private static int sProductId;
    private static boolean sEnabled;
    private static String sChannel;

    public static synchronized void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    public static synchronized void setProductId(int productId) {
        sProductId = productId;
    }

    public static synchronized void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static synchronized void setChannel(String channel) {
        sChannel = channel;
    }

    public static synchronized void apply() {
        if (sContext == null) {
            return;
        }
        sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("product_id", sProductId)
                .putBoolean("enabled", sEnabled)
                .putString("channel", sChannel)
                .apply();
    }

    public static synchronized boolean isEnabled() {
        return sEnabled || (prefs() != null && prefs().getBoolean("enabled", false));
    }

    public static synchronized String getChannelId() {
        if (sChannel != null) {
            return sChannel;
        }
        return prefs() != null ? prefs().getString("channel", "") : "";
    }

    /**
     * The host's version code as text; "" before a context is set.
     */
    public static String getVersionCode() {
        Context ctx = getContext();
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static SharedPreferences prefs() {
        return sContext == null ? null : sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
