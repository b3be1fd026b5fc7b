package com.drarivik.user.callback;

/**
 * The account SDK's log. Lines go to the listener the host sets with {@link #setCallback}
 * (info as success, error and warn as failure, debug as cancel, each with its module as the
 * source); before the host sets one they go to the program's log.
 */
public final class Logger {

    private static volatile UserCallback callback;

    private Logger() {
    }

    public static void setCallback(UserCallback cb) {
        callback = cb;
    }

    public static void info(String module, String msg) {
        UserCallback cb = callback;
        if (cb != null) {
            cb.onSuccess(module, msg);
        } else {
            com.drarivik.common.util.log.Logger.info(module, msg);
        }
    }

    public static void warn(String module, String msg) {
        UserCallback cb = callback;
        if (cb != null) {
            cb.onFailure(module, msg);
        } else {
            com.drarivik.common.util.log.Logger.warn(module, msg);
        }
    }

    public static void error(String module, String msg) {
        UserCallback cb = callback;
        if (cb != null) {
            cb.onFailure(module, msg);
        } else {
            com.drarivik.common.util.log.Logger.error(module, msg);
        }
    }

    public static void debug(String module, String msg) {
        UserCallback cb = callback;
        if (cb != null) {
            cb.onCancel(module, msg);
        } else {
            com.drarivik.common.util.log.Logger.debug(module, msg);
        }
    }
}
