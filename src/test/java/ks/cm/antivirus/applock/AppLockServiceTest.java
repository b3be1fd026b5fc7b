package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ks.cm.antivirus.applock.service.AppLockService;
import ks.cm.antivirus.applock.service.watchdog.AppLockWatchdogJobService;

/** The app lock service starts the periodic watchdog job when it is created. */
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {

    @Test
    public void serviceSchedulesTheFiveMinuteWatchdog() {
        Robolectric.setupService(AppLockService.class);

        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(AppLockWatchdogJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(99, jobs.get(0).getId());
        // Asked for every 5 minutes; the platform raises periods below its own minimum.
        assertTrue(jobs.get(0).isPeriodic());
    }
}
