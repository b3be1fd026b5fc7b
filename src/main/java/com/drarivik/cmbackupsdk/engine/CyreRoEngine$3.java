package com.drarivik.cmbackupsdk.engine;

/**
 * Resumes the tasks of a mission that was cut off, when the UI connects and the mission is
 * flagged to start again.
 */
class CyreRoEngine$3 implements Runnable {
    private final CyreRoEngine engine;

    CyreRoEngine$3(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.taskManager.startTasks();
    }
}
