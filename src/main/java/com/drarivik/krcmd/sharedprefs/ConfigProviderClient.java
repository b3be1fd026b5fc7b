package com.drarivik.krcmd.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarivik.krcmd.env.AppEnv;

/**
 * The recommendation library's switches, kept in the "krcmd_config" preferences: whether to send
 * the installed-package list with a config request, whether to ask over mobile data, and whether
 * to show recommendations while the host's own screen is in front.
 */
public class ConfigProviderClient {
    static final String PREFS = "krcmd_config";

    private static final ConfigProviderClient sInstance = new ConfigProviderClient();

    public static ConfigProviderClient getInstance() {
        return sInstance;
    }

    public void configure(boolean reportPkgInfo, boolean allowMobileData, boolean showInForeground) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("report_pkg_info", reportPkgInfo)
                .putBoolean("allow_mobile_data", allowMobileData)
                .putBoolean("show_in_foreground", showInForeground)
                .apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    private static SharedPreferences prefs() {
        Context ctx = AppEnv.getContext();
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
