package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cmbackupsdk.NetworkUtils;

/**
 * The network left Wi-Fi while a backup or restore runs: pauses the tasks unless transfer over
 * mobile data is allowed.
 */
class PauseOnMobileNetworkJob implements Runnable {
    private final CyreRoEngine engine;

    PauseOnMobileNetworkJob(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (!NetworkUtils.isNetworkSettingEnabled()) {
            this.engine.taskManager.autoPauseTasks();
        }
    }
}
