package com.drarivik.cmbackupsdk.engine;

/**
 * Wi-Fi is back with paused tasks in the queue: resumes them.
 */
class ResumeOnWifiJob implements Runnable {
    private final CyreRoEngine engine;

    ResumeOnWifiJob(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.taskManager.autoResumeTasks();
    }
}
