package com.drarivik.cmbackupsdk.engine;

/**
 * The PauseTask command: pauses the running tasks as an automatic pause, so they resume when
 * the network allows.
 */
class PauseAllTasksJob implements Runnable {
    private final CyreRoEngine engine;

    PauseAllTasksJob(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.taskManager.autoPauseTasks();
    }
}
