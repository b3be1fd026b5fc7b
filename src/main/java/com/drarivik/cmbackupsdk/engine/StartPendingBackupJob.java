package com.drarivik.cmbackupsdk.engine;

/**
 * Resumes the tasks of a mission that was cut off, when the UI connects and the mission is
 * flagged to start again.
 */
class StartPendingBackupJob implements Runnable {
    private final CyreRoEngine engine;

    StartPendingBackupJob(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.taskManager.autoResumeTasks();
    }
}
