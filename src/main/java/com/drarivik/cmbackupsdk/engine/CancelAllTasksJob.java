package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cmbackupsdk.task.binder.TaskManager;

/**
 * The CancelTask command: cancels every task and stops the engines.
 */
class CancelAllTasksJob implements Runnable {
    private final CyreRoEngine engine;

    CancelAllTasksJob(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        TaskManager manager = this.engine.getTaskManager();
        if (manager != null) {
            manager.cancelAllTasks();
        } else {
            this.engine.cancel();
        }
    }
}
