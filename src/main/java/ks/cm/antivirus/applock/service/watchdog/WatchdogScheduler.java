/*
 * Base class for both watchdog schedulers and holder of their single shared instance, whose
 * subclass is picked in create() by API level. scheduleWatchdog throttles WatchdogTask runs to one
 * per interval. Subclasses supply the interval, the arming and the cancel.
 */
package ks.cm.antivirus.applock.service.watchdog;

import android.os.Build;

import com.cleanmaster.security.util.Singleton;

public abstract class WatchdogScheduler {
    private long lastRunTime = 0;
    private WatchdogTask pendingTask = null;

    private static final String logTag = WatchdogScheduler.class.getSimpleName();

    private static final Singleton<WatchdogScheduler> singleton = new Singleton<WatchdogScheduler>() {
        protected WatchdogScheduler createScheduler(){
            boolean canUseJobScheduler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            return  canUseJobScheduler ? new JobWatchdogScheduler() : new AlarmWatchdogScheduler();
        }

        @Override
        protected WatchdogScheduler create() {
            return createScheduler();
        }
    };

    public static WatchdogScheduler getInstance() {
        return singleton.get();
    }

    /**
     * Math.abs counts a clock set backwards as elapsed time. With a 300,000 ms interval, a call
     * 120,000 ms after the last run is skipped and one 301,000 ms after it runs. lastRunTime
     * starts at 0, so the first call always runs.
     */
    public synchronized void scheduleWatchdog() {
        long currentTime = System.currentTimeMillis();
        long interval = Math.abs(currentTime - lastRunTime);
        if (interval > getIntervalMillis()) {
            lastRunTime = currentTime;

            if (null != pendingTask) {
                final boolean mayInterruptIfRunning = true;
                // A still-pending earlier task is cancelled, with interruption, before the new one
                // starts.
                pendingTask.cancel(mayInterruptIfRunning);

                pendingTask = null;
            }

            pendingTask = new WatchdogTask(this);
            pendingTask.execute();

            // Below Lollipop the next alarm is scheduled here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                scheduleAlarm();
            }
        }
    }

    public abstract void scheduleAlarm();

    protected abstract long getIntervalMillis();

    public abstract void cancel();
}
