package com.cleanmaster.util;

import android.content.Context;

import com.cleanmaster.security.util.AppProcessInfoUtils;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Checks that a background process of this app is alive.
 */
public class WatchdogUtil {

    /** The process of DefendService, which hosts the app lock's monitoring. */
    public static final String TARGET = ":DefendService";

    /**
     * True when this app's process with the given suffix runs; a pid of -1 matches any pid.
     */
    public static boolean check(String processSuffix, int pid) {
        Context context = MobileDubaApplication.getInstance();
        return AppProcessInfoUtils.isProcessRunning(context, context.getPackageName() + processSuffix, -1, pid);
    }
}
