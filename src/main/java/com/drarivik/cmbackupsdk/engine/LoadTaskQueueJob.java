package com.drarivik.cmbackupsdk.engine;

/**
 * Engine start-up work on the init thread: loads the stored task queue into the task manager.
 */
class LoadTaskQueueJob implements Runnable {
    private final CyreRoEngine engine;

    LoadTaskQueueJob(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.taskManager.loadTasks();
    }
}
