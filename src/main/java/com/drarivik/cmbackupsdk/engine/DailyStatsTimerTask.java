package com.drarivik.cmbackupsdk.engine;

import java.util.TimerTask;

/**
 * The engine's six-hourly timer: sends the daily statistics once a day.
 */
class DailyStatsTimerTask extends TimerTask {
    private final CyreRoEngine engine;

    DailyStatsTimerTask(CyreRoEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        this.engine.reportDailyStats();
    }
}
