package com.drarivik.cmbackupsdk.engine;

/**
 * The PauseTask command: pauses the running tasks as an automatic pause, so they resume when
 * the network allows.
 */
class CyreRoEngine$5 implements Runnable {
    private final CyreRoEngine engine;

    CyreRoEngine$5(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.taskManager.stopTasks();
    }
}
