package com.drarivik.cmbackupsdk.engine;

/**
 * A background backup of one category (-2 for the auto backup) run through the task manager, so
 * it gets a task in the queue. isAlarm skips the mobile-data check.
 */
class BackgroundBackupJob implements Runnable {
    private final CyreRoEngine engine;
    private final int categoryId;
    private final boolean generateTask;
    private final int from;
    private final boolean isAlarm;

    BackgroundBackupJob(CyreRoEngine engine, int categoryId, boolean generateTask, int from, boolean isAlarm) {
        this.engine = engine;
        this.categoryId = categoryId;
        this.generateTask = generateTask;
        this.from = from;
        this.isAlarm = isAlarm;
    }

    @Override
    public void run() {
        this.engine.taskManager.startBackgroundBackup(this.categoryId, this.generateTask, this.from, this.isAlarm);
    }
}
