package com.drarivik.cmbackupsdk.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Catches the core's two repeating alarms: the daily "update_cloud_space_action" refreshes the
 * account's cloud space, and the weekly "scan_data_action" reports the scanned data counts.
 */
public class TimerReceiver extends BroadcastReceiver {
    private final CyreRoCore core;

    public TimerReceiver(CyreRoCore core) {
        this.core = core;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("update_cloud_space_action".equals(action)) {
            this.core.scheduleStatsReport();
        } else if ("scan_data_action".equals(action)) {
            this.core.scheduleSummaryReport();
        }
    }
}
