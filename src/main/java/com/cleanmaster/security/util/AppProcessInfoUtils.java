package com.cleanmaster.security.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Looks up running processes by name and pid.
 */
public class AppProcessInfoUtils {

    private static List<RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list == null ? Collections.<RunningAppProcessInfo>emptyList() : list;
    }

    public static boolean isProcessRunning(Context context, String processName) {
        return isProcessRunning(context, processName, -1, -1);
    }

    /**
     * True when a process of this name runs; a uid or pid of -1 matches any.
     */
    public static boolean isProcessRunning(Context context, String processName, int uid, int pid) {
        for (RunningAppProcessInfo info : getRunningProcesses(context)) {
            if (processName.equals(info.processName) && (uid == -1 || info.uid == uid)
                    && (pid == -1 || info.pid == pid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPidRunning(Context context, int pid) {
        return getProcessName(context, pid) != null;
    }

    /**
     * The name of the process with this pid, or null when none runs.
     */
    public static String getProcessName(Context context, int pid) {
        for (RunningAppProcessInfo info : getRunningProcesses(context)) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
