package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cmbackupsdk.task.binder.TaskManager;

/**
 * The cleanUserData command: cancels what runs and empties the task queue and its tables.
 */
class CleanUserDataJob implements Runnable {
    private final CyreRoEngine engine;

    CleanUserDataJob(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.cancel();
        TaskManager manager = this.engine.getTaskManager();
        if (manager != null) {
            manager.clearTasks();
        }
    }
}
