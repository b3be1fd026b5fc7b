package com.drarivik.krcmd.log;

import com.drarivik.common.util.log.Logger;

/**
 * The app-recommendation module's log: lines go to the program's log under "krcmd" while it is
 * on; the host turns it off once the recommendations have started.
 */
public final class KrcmdLog {

    private static final String MODULE = "krcmd";

    private static volatile boolean logEnabled = true;

    private KrcmdLog() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String msg) {
        if (logEnabled) {
            Logger.debug(MODULE, msg);
        }
    }
}
