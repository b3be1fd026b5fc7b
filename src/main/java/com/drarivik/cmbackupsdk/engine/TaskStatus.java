package com.drarivik.cmbackupsdk.engine;

/**
 * Progress of one item as the dispatcher hands it to the task queue: SubTaskDao.updateProgress
 * stores lastRestoreTime as the processed size, lastBackupTime as the total size and
 * failureCount as the item status (2 size update, 3 range update).
 */
public class TaskStatus {
    public long lastRestoreTime;
    public long lastBackupTime;
    public int failureCount;
}
