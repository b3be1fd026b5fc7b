package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cmbackupsdk.task.binder.TaskManager;

/**
 * The cleanUserData command: cancels what runs and empties the task queue and its tables.
 */
class CyreRoEngine$2 implements Runnable {
    private final CyreRoEngine engine;

    CyreRoEngine$2(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.cancel();
        TaskManager manager = this.engine.getTaskState();
        if (manager != null) {
            manager.clearTasks();
        }
    }
}
