package com.drarivik.common.util.log;

import android.util.Log;

import com.drarivik.common.logging.config.LogSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log of the whole program. Each line goes to the Android log under its module's tag and,
 * once {@link #setConfig} has been given settings with a file prefix, to the process's log file.
 * Debug and verbose lines are kept only while debug is on.
 */
public final class Logger {

    private static final String FILE_SUFFIX = ".log";

    private static volatile LogSettings config;
    private static volatile boolean enabled = true;
    private static volatile boolean debug = false;

    private static final SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private Logger() {
    }

    public static void setConfig(LogSettings settings) {
        config = settings;
    }

    public static void enableDebug() {
        debug = true;
    }

    public static void enableLogging() {
        enabled = true;
    }

    public static void disableLogging() {
        enabled = false;
    }

    public static boolean isDebug() {
        LogSettings settings = config;
        return debug || (settings != null && settings.isDebugMode());
    }

    public static void verbose(String module, String msg) {
        if (isDebug()) {
            write(Log.VERBOSE, "V", module, msg);
        }
    }

    public static void debug(String module, String msg) {
        if (isDebug()) {
            write(Log.DEBUG, "D", module, msg);
        }
    }

    public static void log(String module, String msg) {
        write(Log.INFO, "L", module, msg);
    }

    public static void info(String module, String msg) {
        write(Log.INFO, "I", module, msg);
    }

    public static void warn(String module, String msg) {
        write(Log.WARN, "W", module, msg);
    }

    public static void error(String module, String msg) {
        write(Log.ERROR, "E", module, msg);
    }

    /** Logs where an exception was caught, with its stack trace. */
    public static void exception(String where, Throwable t) {
        write(Log.ERROR, "E", LogModule.alone, where + ": " + stackTraceOf(t));
    }

    /** Logs a failed request: where, the status code it ended with, and the stack trace. */
    public static void logException(String where, Throwable t, int statusCode) {
        write(Log.ERROR, "E", LogModule.alone,
                where + " statusCode=" + statusCode + ": " + stackTraceOf(t));
    }

    /** The message of t (or its class name when it has none) and its stack trace. */
    public static String[] getExceptionInfo(Throwable t) {
        if (t == null) {
            return new String[] {"", ""};
        }
        String msg = t.getMessage();
        return new String[] {msg != null ? msg : t.getClass().getName(), stackTraceOf(t)};
    }

    public static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private static void write(int priority, String level, String module, String msg) {
        if (!enabled) {
            return;
        }
        String text = msg != null ? msg : "null";
        Log.println(priority, module, text);
        LogSettings settings = config;
        if (settings == null) {
            return;
        }
        String prefix = settings.getLogFilePrefix();
        if (prefix == null) {
            return;
        }
        String line;
        synchronized (TIME_FORMAT) {
            line = TIME_FORMAT.format(new Date()) + " " + level + "/" + module + ": " + text;
        }
        if (!append(settings.getLogDirectory(), prefix, line)) {
            append(settings.getSecondaryLogDirectory(), prefix, line);
        }
    }

    private static synchronized boolean append(String dir, String prefix, String line) {
        if (dir == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(folder, prefix + FILE_SUFFIX), true);
            writer.write(line);
            writer.write('\n');
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
