/*
 * Runs vault-to-cloud backup as a process-wide singleton on a TaskExecutor. runBackup checks
 * network, migration, login and cloud key, then queues a CleanupTask and calls resumeBackup, which
 * queues one UploadTask per pending local file. The executor reports finished tasks through
 * postToMainThread, and onTaskFinished then schedules the next resumeBackup round with a Timer,
 * backing off while fatal errors occur. Other code feeds in shared state through abortIfRunning,
 * recordRequest and recordError. Each state change is written to VaultPref before reportState
 * publishes it.
 */
package ks.cm.antivirus.vault.cloud;

import android.os.Handler;

import com.cleanmaster.security.util.Singleton;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.scheduletask.TaskExecutor;
import ks.cm.antivirus.scheduletask.TaskListener;
import ks.cm.antivirus.vault.cloud.task.CleanupTask;
import ks.cm.antivirus.vault.cloud.task.InitCloudTask;
import ks.cm.antivirus.vault.cloud.task.UploadTask;
import ks.cm.antivirus.vault.model.TaskProgress;
import ks.cm.antivirus.vault.service.VaultService;
import ks.cm.antivirus.vault.task.CloudAvailability;
import ks.cm.antivirus.vault.stats.BackupNetworkReport;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultFileManager;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPref;

/**
 * Drives vault uploads to the cloud. The cloud backup state is the one published through reportState: 0 not
 * logged in, 1 uploading, 2 or 4 done without or with backed-up files, 3 or 7 network state 0 or
 * 3, 5 aborted or paused, 6 request limit hit.
 */
public class CloudBackupService implements TaskListener {
    private static Singleton<CloudBackupService> sInstance = new Singleton<CloudBackupService>() {
        @Override
        protected CloudBackupService create() {
            return createInstance();
        }

        protected CloudBackupService createInstance() {
            return new CloudBackupService();
        }
    };

    public static CloudBackupService getInstance() {
        return sInstance.get();
    }

    /**
     * Set by abortIfRunning while tasks are active. resumeBackup then stops with state 5, and
     * runBackup clears the flag at the start of each run.
     */
    private AtomicBoolean abortFlag;
    /**
     * Request times, oldest first because recordRequest only ever appends the current time.
     * pruneOldRequests relies on this order.
     */
    private ArrayList<Long> backupTimestamps;

    private AtomicInteger totalErrors;
    private AtomicInteger fatalErrors;

    /**
     * Registered with CloudUtil while the network is unusable and removed in finishBackup. When it
     * fires, runBackup repeats all precondition checks.
     */
    private Runnable networkCallback = new Runnable() {
        @Override
        public void run() {
            runBackup();
        }
    };

    /**
     * Delays are in milliseconds. Rounds after fatal errors wait currentDelay, which doubles from
     * 1000 up to a 600000 cap.
     */
    protected int initialDelay;
    protected int currentDelay;
    protected int maxDelay;

    protected TaskExecutor executor;

    CloudBackupService() {
        abortFlag = new AtomicBoolean(false);
        backupTimestamps = new ArrayList<Long>();

        totalErrors = new AtomicInteger(0);
        fatalErrors = new AtomicInteger(0);

        initialDelay = 1000;
        currentDelay = initialDelay;
        maxDelay = 10 * 60000;

        executor = new TaskExecutor(1);
        executor.setListener(this);
    }

    public void cancelTasks(Class<?> cls) {
        executor.cancel(cls);
    }

    public void recordError(boolean fatal) {
        // Every error raises the total, but only fatal ones raise the count that onTaskFinished
        // uses to choose backoff.
        totalErrors.addAndGet(1);
        if (fatal)
            fatalErrors.addAndGet(1);
    }

    public void resetCounters() {
        totalErrors.set(0);
        fatalErrors.set(0);
        currentDelay = initialDelay;
    }

    /**
     * Order matters here. abortFlag and the request window are reset before anything is queued,
     * and CleanupTask is queued ahead of resumeBackup's uploads. Nothing is queued unless the login
     * is confirmed and CloudAvailability is not busy.
     */
    public void runBackup() {
        if (!checkPreconditions())
            return;

        abortFlag.set(false);
        backupTimestamps.clear();

        if (VaultPref.getInstance().isLoginConfirmed() && !CloudAvailability.isRunning()) {
            startCloudRestore();
            resumeBackup();
        }
    }

    public void abortIfRunning() {
        // Only raises the flag, and only while the executor reports active tasks. The flag takes
        // effect at the next resumeBackup call.
        if (executor.getActiveCount() > 0) {
            abortFlag.set(true);
        }
    }

    public void recordRequest() {
        // Pruning first keeps only the last ten minutes of entries before the new one is added.
        pruneOldRequests();
        backupTimestamps.add(System.currentTimeMillis());
    }

    private boolean checkPreconditions() {
        VaultLog.log("Vault.CloudBackupService", "cloudBackupService start");

        int networkState = CloudUtil.getNetworkState();
        // Network states 0 and 3 both block a run. A logged-in user sees them as states 3 and 7,
        // and anyone else sees state 0.
        if (networkState == 0 || networkState == 3) {
            VaultLog.log("Vault.CloudBackupService", "network not available");
            if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
                if (networkState == 0) {
                    VaultPref.getInstance().setCloudBackupState(3);
                } else {
                    VaultPref.getInstance().setCloudBackupState(7);
                }
            } else {
                VaultPref.getInstance().setCloudBackupState(0);
            }
            reportState();
            return false;
        }

        // A migration in progress or a missing cloud key stops the run without changing the
        // published state.
        if (VaultPref.getInstance().getMigrationStatus().equals("Migration.InProgress")) {
            VaultLog.log("Vault.CloudBackupService", "not ready because migraton is under progress.");
            return false;
        } else if (!CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
            VaultLog.log("Vault.CloudBackupService", "user not yet logged in");
            VaultPref.getInstance().setCloudBackupState(0);
            reportState();
            return false;
        } else if (!CloudUtil.hasCloudKey()) {
            VaultLog.log("Vault.CloudBackupService", "cloud init not ready");
            return false;
        }
        return true;
    }

    private void startCloudRestore() {
        // Skipped while the executor already counts a CleanupTask, so repeated runBackup calls
        // don't stack cleanups.
        if (executor.getTaskCount(CleanupTask.class) <= 0) {
            executor.execute(new CleanupTask());
        }
    }

    protected void resumeBackup() {
        VaultLog.log("Vault.CloudBackupService", "resumeBackup");

        // to avoid running backup task many times
        if (executor.getTaskCount(UploadTask.class) > 0)
            return;

        // The checks are repeated here because Timer rounds call resumeBackup directly, without
        // going through runBackup.
        if (!CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
            VaultLog.log("Vault.CloudBackupService", "user not yet logged in");
            VaultPref.getInstance().setCloudBackupState(0);
            reportState();
            return;
        }

        if (abortFlag.get()) {
            VaultLog.log("Vault.CloudBackupService", "user abort");

            VaultPref.getInstance().setCloudBackupState(5);
            reportState();
            return;
        }

        if (!VaultPref.getInstance().isAutoBackupOn()) {
            VaultLog.log("Vault.CloudBackupService", "cloud backup is paused, skip");
            VaultPref.getInstance().setCloudBackupState(5);
            reportState();
            return;
        }

        // Counts entries in the ten-minute request window, so a 101st request recorded within ten
        // minutes pauses backup with state 6 until older entries age out.
        if (hasTooManyErrors()) {
            VaultLog.log("Vault.CloudBackupService", "encounter more than 100 errors in 10 mins, paused");
            VaultPref.getInstance().setCloudBackupState(6);
            reportState();
            return;
        }

        int networkState = CloudUtil.getNetworkState();
        if (networkState == 0 || networkState == 3) {
            // Waits for CloudUtil to fire networkCallback instead of polling.
            CloudUtil.addListener(networkCallback);
            VaultLog.log("Vault.CloudBackupService", "network unavailable, try later");

            if (networkState == 0) {
                VaultPref.getInstance().setCloudBackupState(3);
            } else {
                VaultPref.getInstance().setCloudBackupState(7);
            }
            reportState();
            return;
        }

        VaultPref.getInstance().setCloudBackupState(1);
        reportState();

        VaultFileManager fileManager = new VaultFileManager();
        List<VaultFileInfo> pending = fileManager.getLocalFilesSmallerThan(1, VaultPref.getInstance().getSizeI());
        VaultLog.log("Vault.CloudBackupService", "resumeBackup: item count = " + pending.size());


        // With nothing to upload, state 4 is chosen when some files are already backed up, else
        // state 2. finishBackup below then sets the state again from the backed-up list alone.
        if (pending.size() == 0) {
            AppLockReporter.reportInfocRecord(new BackupNetworkReport(12), 1);

            List<VaultFileInfo> allbackedUp = fileManager.getLocalFiles(1);
            if (allbackedUp.size() > 0
                    && fileManager.getLocalFilesSmallerThan(1, VaultPref.getInstance().getSizeI()).size() == 0) {
                VaultPref.getInstance().setCloudBackupState(4);
            } else {
                VaultPref.getInstance().setCloudBackupState(2);
            }
            reportState();
        }

        for (VaultFileInfo meta : pending) {
            executor.execute(new UploadTask(meta));
        }

        if (pending.size() == 0) {
            finishBackup();
        }
    }

    /**
     * Starts a sync, stops listening for network changes, and publishes state 4 if any local file
     * counts as backed up, otherwise state 2.
     */
    private void finishBackup() {
        CloudUtil.startSyncThread();
        CloudUtil.removeListener(networkCallback);

        VaultFileManager fileManager = new VaultFileManager();
        List<VaultFileInfo> backup = fileManager.getLocalFiles(1);
        if (backup.size() > 0) {
            VaultPref.getInstance().setCloudBackupState(4);
        } else {
            VaultPref.getInstance().setCloudBackupState(2);
        }
        reportState();
    }

    private void reportState() {
        // The message carries only the CloudBackupState task type marked stopped. The state value
        // itself stays in VaultPref.
        VaultService.getInstance().publishProgress(TaskProgress.newBuilder().setTaskType("CloudBackupState").markStopped().build());
    }

    protected void onTaskFinished(Runnable task) {
        // The classes are compared exactly, so subclasses and any other task, such as CleanupTask,
        // are ignored.
        if (task.getClass() == InitCloudTask.class) {
            CloudUtil.startSyncThread();
            runBackup();
        } else if (task.getClass() == UploadTask.class) {
            // A round with no fatal errors retries after 500 ms and restores the 1000 ms base
            // delay.
            boolean immediateExecution = (fatalErrors.get() == 0);

            if (immediateExecution) {
                currentDelay = initialDelay;
            } else {
                CloudUtil.startSyncThread();

                // Backoff trace: 2000, 4000 and so on up to 512000 ms are scheduled. The tenth
                // doubling, 1024000, passes 600000, so the counters reset and no further round is
                // scheduled.
                currentDelay = currentDelay * 2;
                if (currentDelay > maxDelay) {
                    resetCounters();
                    return;
                }
            }

            // Each finished UploadTask schedules its own round, and resumeBackup's early return
            // while UploadTasks are counted stops those rounds from queueing duplicates. The Timer
            // cancels itself inside run, which ends its thread, and resumeBackup runs on that
            // thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    resumeBackup();
                }
            }, immediateExecution ? 500 : currentDelay);

            // Error counts restart only after the next round is scheduled, so each
            // round's errors are judged on their own.
            totalErrors.set(0);
            fatalErrors.set(0);
        }
    }

    @Override
    public void postToMainThread(final Runnable task) {
        // Reposts to the application's main looper, so onTaskFinished and the delay fields it
        // updates are handled on the main thread.
        new Handler(MobileDubaApplication.getInstance().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onTaskFinished(task);
            }
        });
    }

    private void pruneOldRequests() {
        // Removes entries from the front while the oldest is more than ten minutes old, and stops
        // at the first recent one.
        while (backupTimestamps.size() > 0 && backupTimestamps.get(0) < System.currentTimeMillis() - 10 * 60000)
            backupTimestamps.remove(0);
    }

    private boolean hasTooManyErrors() {
        return (backupTimestamps.size() > 100);
    }
}
