package com.drarivik.cleanmaster.toast;

import android.content.Context;

import com.drarivik.common.kinfoc.KInfocClient;

/**
 * Sends the statistics rows of the embedded pages (engine name, package name and an optional
 * note) through the report client. init() binds the client to the application at start-up;
 * report() falls back to that context when it is given none.
 */
public class StatisticsReporter {
    private static final String TABLE = "cmsecurity_page_stat";
    private static Context sContext;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        KInfocClient.getInstance(sContext);
    }

    public static void report(Context context, String engineName, String pkgName, String extra) {
        Context c = context != null ? context : sContext;
        if (c == null) {
            return;
        }
        StringBuilder row = new StringBuilder();
        row.append("engine=").append(engineName != null ? engineName : "");
        row.append("&pkg=").append(pkgName != null ? pkgName : "");
        row.append("&extra=").append(extra != null ? extra : "");
        KInfocClient.getInstance(c).sendRecord(TABLE, row.toString());
    }
}
