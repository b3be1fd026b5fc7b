package com.drarivik.cmbackupsdk.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.notify.NotifyPolicy;
import com.drarivik.cyrero.category.TrimSwitches;

/**
 * Turns new local data into an auto backup. Each change adds to the category's change count, and
 * one backup of the switched-on categories (category -2) starts once the changes have settled for
 * BATCH_DELAY_MS, so a burst of changes gives one backup.
 */
public class KAutoBackupHelper {
    static final long BATCH_DELAY_MS = 60 * 1000L;

    private final Context context;
    private Handler handler;
    private int pendingCategory = 0;
    private final Runnable startBackup = new Runnable() {
        @Override
        public void run() {
            int categoryId;
            synchronized (KAutoBackupHelper.this) {
                categoryId = pendingCategory;
                pendingCategory = 0;
            }
            if (categoryId != 0) {
                TaskLauncher.startAllTask(true, -2, true, NotifyPolicy.toSlotIndex(categoryId), false);
            }
        }
    };

    public KAutoBackupHelper(Context context) {
        this.context = context;
    }

    public synchronized void init() {
        if (this.handler == null) {
            Looper looper = this.context != null ? this.context.getMainLooper() : Looper.getMainLooper();
            this.handler = new Handler(looper);
        }
    }

    public synchronized void uninit() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.startBackup);
            this.handler = null;
        }
        this.pendingCategory = 0;
    }

    /** Records increment new items of categoryId and schedules the backup if the category is on. */
    public synchronized void notifyDataAdd(int categoryId, int increment) {
        CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
        prefs.setAutoBackupChangCountForCategory(categoryId,
                prefs.getAutoBackupChangCountForCategory(categoryId) + increment);
        if (this.handler == null || !TrimSwitches.isEnabled(categoryId)) {
            return;
        }
        // The first category that changed names the occasion of the batch.
        if (this.pendingCategory == 0) {
            this.pendingCategory = categoryId;
        }
        this.handler.removeCallbacks(this.startBackup);
        this.handler.postDelayed(this.startBackup, BATCH_DELAY_MS);
    }
}
