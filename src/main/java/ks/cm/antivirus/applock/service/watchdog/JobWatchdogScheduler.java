/*
 * Schedules a JobScheduler job on Lollipop and later that runs AppLockWatchdogJobService every
 * five minutes, and cancels it by the same job id. Both methods are synchronized on the shared
 * instance.
 */
package ks.cm.antivirus.applock.service.watchdog;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import ks.cm.antivirus.main.MobileDubaApplication;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class JobWatchdogScheduler extends WatchdogScheduler {
    private static final long JOB_INTERVAL_MILLIS = 5 * DateUtils.MINUTE_IN_MILLIS;

    private static final String logTag = JobWatchdogScheduler.class.getSimpleName();

    @Override
    public synchronized void scheduleAlarm() {
        JobScheduler jobScheduler = (JobScheduler) MobileDubaApplication.getInstance()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (null != jobScheduler) {
            ComponentName name = new ComponentName(MobileDubaApplication.getInstance(), AppLockWatchdogJobService.class);
            // Must equal the id in cancel. Scheduling again with this id replaces the existing job
            // rather than adding a second one.
            final int MY_BACKGROUND_JOB = 99;

            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(MY_BACKGROUND_JOB, name);
            JobInfo jobInfo = jobInfoBuilder.setPeriodic(JOB_INTERVAL_MILLIS).build();
            try {
                // schedule throws IllegalArgumentException for a job it rejects; the error is
                // printed and no job is set.
                jobScheduler.schedule(jobInfo);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void cancel() {
        JobScheduler jobScheduler = (JobScheduler)MobileDubaApplication.getInstance()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        final int MY_BACKGROUND_JOB = 99;
        if (null != jobScheduler) {
            // Removes only the job with this id. If the scheduler service is missing, there is
            // nothing to cancel.
            jobScheduler.cancel(MY_BACKGROUND_JOB);
        }
    }

    @Override
    protected long getIntervalMillis() {
        return JOB_INTERVAL_MILLIS;
    }
}
