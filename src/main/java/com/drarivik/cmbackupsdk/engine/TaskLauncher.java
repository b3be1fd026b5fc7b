package com.drarivik.cmbackupsdk.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.service.CyreRoEngineService;

import java.util.List;

/**
 * Sends commands to the engine service (CyreRoEngineService) by intent, so callers in any process
 * can start, pause or clear its tasks without binding.
 */
public class TaskLauncher {
    static final String ACTION_START_TASK = "com.drarivik.cmbackupsdk.service.action.StartTask";
    static final String ACTION_PAUSE_TASK = "com.drarivik.cmbackupsdk.service.action.PauseTask";
    static final String ACTION_CLEAN_USER_DATA = "com.drarivik.cmbackupsdk.service.action.cleanUserData";

    /** True while the engine service runs in any of the app's processes. */
    public static boolean isServiceRunning() {
        Context context = BackupSdk.appContext;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (CyreRoEngineService.class.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts a backup of categoryId (-2 for the auto backup) in the engine service. occasion is
     * what started it; ignoreNetworkSetting skips the mobile-data check.
     */
    public static void startAllTask(boolean isBackup, int categoryId, boolean generateTask, int occasion,
                                    boolean ignoreNetworkSetting) {
        Intent intent = newIntent(ACTION_START_TASK);
        intent.putExtra("isBackup", isBackup);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("generateTask", generateTask);
        intent.putExtra("occasion", occasion);
        intent.putExtra("ignoreNetworkSetting", ignoreNetworkSetting);
        BackupSdk.appContext.startService(intent);
    }

    public static void pauseAllTask() {
        BackupSdk.appContext.startService(newIntent(ACTION_PAUSE_TASK));
    }

    public static void cleanUserData() {
        BackupSdk.appContext.startService(newIntent(ACTION_CLEAN_USER_DATA));
    }

    private static Intent newIntent(String action) {
        Intent intent = new Intent(BackupSdk.appContext, CyreRoEngineService.class);
        intent.setAction(action);
        return intent;
    }
}
