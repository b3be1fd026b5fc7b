package com.drarivik.utils.log;

import android.util.Log;

/**
 * Debug-only logging: a line goes to logcat only when the tag is set loggable at DEBUG level
 * (adb shell setprop log.tag.TAG DEBUG).
 */
public class DebugMode {
    public enum LOG_MODE {
        DEBUG, INFO, WARNNING, ERROR
    }

    public static void log(String tag, String msg) {
        log(tag, msg, LOG_MODE.DEBUG);
    }

    public static void log(String tag, String msg, LOG_MODE mode) {
        if (msg == null || !Log.isLoggable(tag.length() > 23 ? tag.substring(0, 23) : tag, Log.DEBUG)) {
            return;
        }
        switch (mode) {
            case ERROR:
                Log.e(tag, msg);
                break;
            case WARNNING:
                Log.w(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            default:
                Log.d(tag, msg);
                break;
        }
    }
}
