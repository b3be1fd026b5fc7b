package com.drarivik.cmbackupsdk.task.policy;

/**
 * Reads the task-queue status code of PhotoBackupManager.getTaskRunningStatusCode (the engine's
 * TaskManager.getRunningStatus, or the core's getRunningStatus): -1 = unknown, 0 = no tasks,
 * 1 = a backup or restore is running, 2 = tasks are queued and not failed, 3 and 4 = every task
 * failed and waits for a retry (4 while the retry helper works).
 */
public class TaskPolicy {

    /** A backup is running now. */
    public static boolean isBackupType(int status) {
        return status == 1;
    }

    /** Tasks wait in the queue to run. */
    public static boolean isRestoreType(int status) {
        return status == 2;
    }

    /**
     * No task runs or waits to run: the queue is empty, as a finished trim leaves it, or holds
     * only failed tasks that wait for a retry.
     */
    public static boolean isSpecialType(int status) {
        return status == 0 || status == 3 || status == 4;
    }

    /** The queue holds any task at all. */
    public static boolean isSwitchOn(int status) {
        return status > 0;
    }
}
