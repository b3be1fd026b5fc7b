package com.drarivik.cmbackupsdk.engine;

import android.os.IBinder;

/**
 * Runs when the UI's callback process dies: drops the callback and treats the UI as gone.
 */
class UiCallbackDeathRecipient implements IBinder.DeathRecipient {
    private final CyreRoEngine engine;

    UiCallbackDeathRecipient(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void binderDied() {
        this.engine.scheduler.setCallback(null);
        this.engine.stop();
    }
}
