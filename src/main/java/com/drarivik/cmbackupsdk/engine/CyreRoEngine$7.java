package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cmbackupsdk.NetworkUtils;

/**
 * The network left Wi-Fi while a backup or restore runs: pauses the tasks unless transfer over
 * mobile data is allowed.
 */
class CyreRoEngine$7 implements Runnable {
    private final CyreRoEngine engine;

    CyreRoEngine$7(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (!NetworkUtils.isNetworkSettingEnabled()) {
            this.engine.taskManager.stopTasks();
        }
    }
}
