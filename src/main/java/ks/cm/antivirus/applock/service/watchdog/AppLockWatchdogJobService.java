/*
 * Entry point of the periodic watchdog job. Each run asks the shared WatchdogScheduler for a
 * throttled check, and a stopped job cancels that scheduler's job.
 */
package ks.cm.antivirus.applock.service.watchdog;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AppLockWatchdogJobService extends JobService {

    private static final String LOG_TAG = AppLockWatchdogJobService.class.getSimpleName();
    private static final boolean NO_NEED_RESCHEDULE = false;

    @Override
    public synchronized boolean onStartJob(final JobParameters jobService) {
        WatchdogScheduler.getInstance().scheduleWatchdog();

        // The work is the synchronous scheduleWatchdog call, so the run is reported finished right
        // away; false asks for no retry.
        jobFinished(jobService, NO_NEED_RESCHEDULE);
        return true;
    }

    @Override
    public synchronized boolean onStopJob(final JobParameters jobParameters) {
        WatchdogScheduler.getInstance().cancel();
        return NO_NEED_RESCHEDULE;
    }

}
