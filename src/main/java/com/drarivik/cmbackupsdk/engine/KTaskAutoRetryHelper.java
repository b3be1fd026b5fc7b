package com.drarivik.cmbackupsdk.engine;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.task.binder.TaskManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Retries failed tasks on its own. After a run that ends with a retryable result, a retry is
 * scheduled RETRY_DELAY_MS later, doubling on each further failure up to MAX_DELAY_MS. The trigger
 * time and the time it was set are kept in CmbSdkPrefs so a restarted engine resumes the wait.
 */
public class KTaskAutoRetryHelper {
    static final long RETRY_DELAY_MS = 30 * 60 * 1000L;
    static final long MAX_DELAY_MS = 24 * 60 * 60 * 1000L;

    private TaskManager owner;
    private Timer timer;
    private boolean working;

    /**
     * The time the next retry fires: the stored trigger time, or one retry delay from now when
     * none is stored.
     */
    public static long getAlarmTimePoint(long triggerTime) {
        return triggerTime > 0L ? triggerTime : System.currentTimeMillis() + RETRY_DELAY_MS;
    }

    public synchronized void init(TaskManager owner) {
        this.owner = owner;
        this.updateWorkingStatus();
    }

    public synchronized void uninit() {
        this.stopAutoRetry();
        this.owner = null;
    }

    public synchronized void startAutoRetry() {
        this.cancelTimer();
        if (this.owner == null) {
            return;
        }
        CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
        long now = System.currentTimeMillis();
        long trigger = prefs.getTaskAutoRetryTime();
        long setAt = prefs.getTaskAutoRetrySystemTime();
        long delay;
        if (trigger > now && setAt > 0L) {
            // A wait already set (by an earlier engine) goes on where it was.
            delay = trigger - now;
        } else {
            long last = trigger > setAt && setAt > 0L ? trigger - setAt : 0L;
            delay = last > 0L ? Math.min(last * 2, MAX_DELAY_MS) : RETRY_DELAY_MS;
            prefs.setTaskAutoRetrySystemTime(now);
            prefs.setTaskAutoRetryTime(now + delay);
        }
        final TaskManager target = this.owner;
        final Timer fired = new Timer();
        this.timer = fired;
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fired.cancel();
                synchronized (KTaskAutoRetryHelper.this) {
                    KTaskAutoRetryHelper.this.timer = null;
                    KTaskAutoRetryHelper.this.working = false;
                }
                target.submit(new Runnable() {
                    @Override
                    public void run() {
                        target.retryErrorTask(true, false);
                    }
                });
            }
        }, delay);
        this.working = true;
    }

    public synchronized void stopAutoRetry() {
        this.cancelTimer();
        this.working = false;
    }

    /** Forgets the stored wait, so the next retry starts again from RETRY_DELAY_MS. */
    public void resetAutoRetryTime() {
        CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
        prefs.setTaskAutoRetryTime(0L);
        prefs.setTaskAutoRetrySystemTime(0L);
    }

    /** True while a retry is scheduled. */
    public synchronized boolean isWorking() {
        return this.working;
    }

    public synchronized void updateWorkingStatus() {
        this.working = this.timer != null;
    }

    public void saveBackupResult(int result) {
        CmbSdkPrefs.getInstance().setTaskLastBackupResult(result);
    }

    public void saveRestoreResult(int result) {
        CmbSdkPrefs.getInstance().setTaskLastRestoreResult(result);
    }

    public int readBackupResult() {
        return CmbSdkPrefs.getInstance().getTaskLastBackupResult();
    }

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
