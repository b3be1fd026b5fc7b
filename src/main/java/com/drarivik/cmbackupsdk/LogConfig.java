/*
 * Gives the logging library its settings: the SDK context, a logs folder under the cache path, no
 * secondary folder, debug mode off, and a file prefix picked by the current process.
 */
package com.drarivik.cmbackupsdk;

import android.content.Context;
import com.drarivik.common.logging.config.LogSettings;
import com.drarivik.cyrero.sdk.AppPaths;

public class LogConfig implements LogSettings {

    @Override
    public Context getContext() {
        return BackupSdk.appContext;
    }

    @Override
    public String getLogDirectory() {
        return AppPaths.getCachePath() + "/logs";
    }

    @Override
    public String getSecondaryLogDirectory() {
        return null;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getLogFilePrefix() {
        // 按当前进程选择日志文件前缀
        String logFilePrefix = null;
        // Roles are checked in the order main, defend, backup and the first match wins; a process
        // in none of them gets null.
        if (ProcessRole.isMainProcess()) {
            logFilePrefix = "cmb_android_ui_log";
        } else if (ProcessRole.isDefendProcess()) {
            logFilePrefix = "cmb_android_service_log";
        } else if (ProcessRole.isBackupProcess()) {
            logFilePrefix = "cmb_android_backup_log";
        }

        return logFilePrefix;
    }

}
