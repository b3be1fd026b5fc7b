package com.drarivik.cmbackupsdk.engine;

/**
 * Wi-Fi is back with paused tasks in the queue: resumes them.
 */
class CyreRoEngine$8 implements Runnable {
    private final CyreRoEngine engine;

    CyreRoEngine$8(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.taskManager.startTasks();
    }
}
