package com.drarivik.common.util.log;

/**
 * Module names that tag each log line (the Android log tag and the column in the log file).
 */
public final class LogModule {

    public static final String backup = "backup";
    public static final String restore = "restore";
    public static final String delete = "delete";
    public static final String scan = "scan";
    public static final String openapi = "openapi";
    public static final String alone = "alone";
    public static final String toulan = "toulan";
    public static final String login = "login";
    public static final String antitheft = "antitheft";
    public static final String pay = "pay";
    public static final String userother = "userother";

    private LogModule() {
    }
}
