package com.drarivik.common.logging.config;

import android.content.Context;

/**
 * Where and how {@link com.drarivik.common.util.log.Logger} writes its log files. Read on every
 * write, so the values may change while the process runs.
 */
public interface LogSettings {

    Context getContext();

    /** Folder the log files are written to. */
    String getLogDirectory();

    /** Folder used when the first one cannot be written; may be null. */
    String getSecondaryLogDirectory();

    /** True turns debug and verbose lines on. */
    boolean isDebugMode();

    /** File name prefix of this process's log file; null writes no file. */
    String getLogFilePrefix();
}
