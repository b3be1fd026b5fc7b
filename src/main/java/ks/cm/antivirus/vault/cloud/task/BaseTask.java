/*
 * Base for vault cloud tasks run as Runnables. Subclasses set taskId and poll the cancelled flag,
 * and they publish start, per-file progress, errors and final status to VaultService as
 * TaskProgress objects tagged with the concrete class name.
 */
package ks.cm.antivirus.vault.cloud.task;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.vault.model.TaskProgress;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.service.VaultService;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;

public abstract class BaseTask implements Runnable {
    /**
     * Default id reported with errors; each subclass constructor shown here replaces it.
     */
    protected int taskId = 127;

    /** A flag to notify the worker thread to abort whenever it's convenient */
    protected AtomicBoolean cancelled = new AtomicBoolean(false);

    protected String taskName = this.getClass().getName();

    /**
     * Only sets the flag and always returns true; the running work stops when it next checks
     * cancelled.
     */
    public boolean cancel() {
        cancelled.set(true);
        return true;
    }

    protected void reportProgress(int totalFileCount) {
        VaultService.getInstance().publishProgress(
            TaskProgress.newBuilder().setTaskType(taskName)
                        .setTotalFileCount(totalFileCount).markStarted().build());
    }

    protected void reportProgressDetail(int finishedSize, int totalSize, String id) {
        VaultService.getInstance().publishProgress(
            TaskProgress.newBuilder().setTaskType(taskName)
                        .setTotalFileCount(totalSize)
                        .setProcessedFileCount(finishedSize)
                        .setDetail(id).build());
    }

    /**
     * Publishes the error as in-progress rather than finished, then also records taskId and
     * errorCode in an infoc report.
     */
    protected void reportError(String details, int errorCode) {
        VaultService.getInstance().publishProgress(
            TaskProgress.newBuilder().setTaskType(taskName)
                        .setDetail(details)
                        .markInProgress(errorCode).build());

        // report to infoc
        AppLockReporter.reportInfocRecord(new AppLockVaultReport(taskId, errorCode), 1);
    }

    /**
     * Marks the task finished with the given status and failed-file count.
     */
    protected void reportStatus(TaskStatus status, int failedCount) {
        VaultService.getInstance().publishProgress(
            TaskProgress.newBuilder()
                        .setTaskType(taskName)
                        .setStatus(status)
                        .setFailFileCount(failedCount)
                        .markFinished().build());
    }
}
