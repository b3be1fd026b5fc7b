/*
 * Restores vault files from the cloud as a singleton with a two-thread TaskExecutor. startRestore
 * spawns a thread that clears stale download records, loads the cloud file list into pendingFiles
 * and queues the first batch. After that, each finished DownloadAndRestoreTask calls
 * onRestoreFinished, which queues the next batch. When a call finds the queue empty, completion is
 * published, backup file states are marked and CloudBackupService.runBackup starts. Tasks report
 * through onFileRestored and onFileFailed, whose counters drive the published progress.
 */
package ks.cm.antivirus.vault.cloud;

import com.cleanmaster.security.util.Singleton;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cyrero.sdk.transfer3.CloudFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.scheduletask.TaskExecutor;
import ks.cm.antivirus.vault.cloud.task.DownloadAndRestoreTask;
import ks.cm.antivirus.vault.model.TaskProgress;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.service.VaultService;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultFileInfo;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultUtil;

public class CloudRestoreService {
    private static final String TAG = TaskResultCodes.DOWNLOAD_RESTORE_TASK;

    protected ConcurrentLinkedQueue<CloudFile> pendingFiles;
    AtomicBoolean abortRequested;
    /**
     * Non-null only while the startup thread runs. Each exit path of that thread sets it back to
     * null, which lets startRestore run again.
     */
    Thread restoreThread;

    public boolean isAborted() {
        return abortRequested.get();
    }

    protected TaskExecutor executor;

    public void cancelRestoreTasks(Class<?> cls) {
        executor.cancel(cls);
    }

    private static Singleton<CloudRestoreService> sInstance = new Singleton<CloudRestoreService>() {
        @Override
        protected CloudRestoreService create() {
            return createInstance();
        }

        protected CloudRestoreService createInstance() {
            return new CloudRestoreService();
        }
    };

    public static CloudRestoreService getInstance() {
        return sInstance.get();
    }

    CloudRestoreService() {
        pendingFiles = new ConcurrentLinkedQueue<CloudFile>();
        abortRequested = new AtomicBoolean(false);
        restoreThread = null;

        executor = new TaskExecutor(2);
    }

    public void startRestore() {
        // The call does nothing while restore tasks are counted by the executor or while the
        // startup thread is still alive.
        if (executor.getTaskCount(DownloadAndRestoreTask.class) > 0) {
            VaultLog.log("Vault.CloudRestoreService", "Already Restoring, ignore the CloudRestoreService.start");
            return;
        }

        if (restoreThread != null) {
            VaultLog.log("Vault.CloudRestoreService", "Already Restoring File from Cloud, ignore the CloudRestoreService.start");
            return;
        }

        // Registered before any task is queued, so the first finished download already continues
        // the chain.
        executor.addFinishCallback(DownloadAndRestoreTask.class, new Runnable() {
            @Override
            public void run() {
                onRestoreFinished();
            }
        });

        abortRequested.set(false);
        restoreThread = new Thread(new Runnable() {
            @Override
            public void run() {
                VaultLog.log("Vault.CloudRestoreService", "CloudRestoreService.start");

                if (!CloudUtil.hasCloudKey()) {
                    VaultLog.log("Vault.CloudRestoreService", "cloud init not ready");
                    restoreThread = null;
                    return;
                }

                FileUtil.prepareVaultFolder();

                if (!queueCloudFiles()) {
                    VaultLog.log("Vault.CloudRestoreService", "No need to update cloud files.");
                    restoreThread = null;
                    return;
                }

                // Queues the first batch. This also runs when zero files were found, and the empty
                // queue then leads straight to completion and finalizeRestore.
                onRestoreFinished();

                restoreThread = null;
            }
        });

        restoreThread.start();
    }

    protected void onRestoreFinished() {
        // A false result means nothing was pending or the restore stopped on abort, lost network
        // or logout. Each of these is reported as completed and finalized.
        boolean resumed = resumeRestore();
        if (!resumed) {
            VaultLog.log("Vault.CloudRestoreService", "Restore completed");
            reportCompleted();

            finalizeRestore();
        }
    }

    public void requestAbort() {
        abortRequested.set(true);

        // Stops the current download and cancels queued restore tasks. The flag is also checked in
        // each resumeRestore call and before each file is queued.
        CloudUtil.getCloudManager().stopDownload();

        CloudRestoreService.getInstance().cancelRestoreTasks(DownloadAndRestoreTask.class);
    }

    /**
     * Zeroes both counters. The total of -1 is used while the file list is unknown, and no count
     * can match it.
     */
    public void beginProgress(int totalFiles) {
        this.totalFiles = totalFiles;
        completedCount = 0;
        failedCount = 0;

        VaultService.getInstance().publishProgress(TaskProgress.newBuilder().setTaskType(TAG).setTotalFileCount(this.totalFiles).markStarted().build());
    }

    public void onFileRestored() {
        completedCount++;
        reportProgress();
    }

    public void onFileFailed() {
        failedCount++;
        reportProgress();
    }

    private void reportCompleted() {
        VaultService.getInstance().publishProgress(TaskProgress.newBuilder().setTaskType(TAG).markInProgress(TaskResultCodes.RESTORE_COMPLETED).setDetail("").build());
    }

    private void reportProgress() {
        int count = completedCount + failedCount;

        VaultService.getInstance().publishProgress(TaskProgress.newBuilder().setTaskType(TAG).setTotalFileCount(totalFiles).setProcessedFileCount(count).setDetail("").build());

        // The restore finishes when restored plus failed reaches the total. For example, a total
        // of 3 with 2 restored and 1 failed publishes a final state with a fail count of 1.
        if (count == totalFiles)
            reportFinalState(failedCount);
    }

    private void reportFinalState(int code) {
        VaultService.getInstance().publishProgress(TaskProgress.newBuilder().setTaskType(TAG).setStatus(TaskStatus.SUCCEEED).setFailFileCount(code).markFinished().build());
    }

    private boolean checkAborted() {
        if (abortRequested.get()) {
            VaultLog.log("Vault.CloudRestoreService", "user abort");

            VaultService.getInstance().publishProgress(TaskProgress.newBuilder().setTaskType(TAG).setStatus(TaskStatus.ABORTED).markFinished().build());

            return true;
        }

        return false;
    }

    private int totalFiles = 0;
    private int completedCount = 0;
    private int failedCount = 0;

    private boolean resumeRestore() {
        VaultLog.log("Vault.CloudRestoreService", "resumeRestore");

        if (checkAborted()) {
            return false;
        }

        // Lost network and logout both end the chain with a final state whose fail count is 0.
        if (!CloudUtil.isNetworkAvailable()) {
            VaultLog.log("Vault.CloudRestoreService", "network disconnected");
            reportFinalState(0);
            return false;
        }

        if (!CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
            VaultLog.log("Vault.CloudRestoreService", "user not yet logged in");
            reportFinalState(0);
            return false;
        }

        // Restore takes precedence: an active backup is asked to stop before new downloads are
        // queued.
        CloudBackupService.getInstance().abortIfRunning();

        // Captured before polling, so the result is true whenever anything was pending on entry,
        // even if all of it is queued now.
        boolean flag = (pendingFiles.size() > 0);

        // queue at most six files per round
        int times = 5;
        // The post-decrement runs the body with times at 5, 4, 3, 2, 1 and 0, and stops at -1.
        while (times-- >= 0) {
            CloudFile file = pendingFiles.poll();
            if (file != null) {
                if (checkAborted()) {
                    return false;
                }

                executor.execute(new DownloadAndRestoreTask(file));
            }
        }

        return flag;
    }

    private void finalizeRestore() {
        // Backup restarts through its usual precondition checks once the restore queue is empty.
        VaultUtil.markBackupFilesState();
        CloudBackupService.getInstance().runBackup();
    }

    final boolean queueCloudFiles() {
        beginProgress(-1);
        pendingFiles.clear();

        List<VaultFileInfo> need_download = VaultFileDb.getInstance().getFilesInState3();

        // A null list means nothing to restore. Otherwise each listed record is deleted by id
        // before the cloud list is fetched.
        if (need_download == null) {
            VaultLog.log("Vault.CloudRestoreService", "File list empty, no need to restore from cloud ");
            reportCompleted();
            reportFinalState(0);
            return false;
        }

        VaultLog.log("Vault.CloudRestoreService", String.format("reset %d records with NEED_DOWNLOAD in database", need_download.size()));

        for (VaultFileInfo fm : need_download) {
            VaultFileDb.getInstance().deleteFile(fm.id);
        }

        VaultLog.log("Vault.CloudRestoreService", "getCloudFileList begin");
        List<CloudFile> files = fetchCloudFileList();
        // A failed listing publishes a final state with a fail count of 0 and returns false, so
        // the thread never calls onRestoreFinished.
        if (files == null) {
            reportFinalState(0);
            return false;
        }

        VaultLog.log("Vault.CloudRestoreService", String.format("get %d files from getCloudFileList, and createRecord begin", files.size()));

        pendingFiles.addAll(files);
        int pendingFileCount = pendingFiles.size();

        if (pendingFileCount > 0) {
            // Counts one restored file against the -1 total, which cannot match. beginProgress
            // then sets the real total and zeroes the counters again.
            onFileRestored();
            beginProgress(pendingFileCount);
        } else {
            // no files to restore
            VaultLog.log("Vault.CloudRestoreService", "No remaining file to be restore from cloud ");

            reportCompleted();
            reportFinalState(0);
        }

        // Returns true even for an empty list, after completion has been reported here.
        return true;
    }

    private List<CloudFile> fetchCloudFileList() {
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        // A nonzero return code counts as failure and yields null. On success the call has filled
        // the files list.
        int ret = CloudUtil.getCloudManager().queryFiles(2016L, false, files);
        if (ret != 0) {
            VaultLog.log("Vault.CloudRestoreService", "Failed to get cloud file list, err:" + ret);
            files = null;
        }
        return files;
    }
}
