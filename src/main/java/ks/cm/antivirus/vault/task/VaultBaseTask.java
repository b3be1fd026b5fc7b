/*
 * Base for vault tasks: a cancel flag that subclasses poll between items, and helpers that publish
 * TaskProgress updates tagged with this task's class name through VaultService.
 */
package ks.cm.antivirus.vault.task;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.scheduletask.ScheduledTask;
import ks.cm.antivirus.vault.model.TaskProgress;
import ks.cm.antivirus.vault.model.TaskStatus;
import ks.cm.antivirus.vault.service.VaultService;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;

public abstract class VaultBaseTask extends ScheduledTask {
	/**
	 * Subclass constructors replace this value; reportError sends it with each error record.
	 */
	protected int taskId = 127;
	public AtomicBoolean cancelFlag = new AtomicBoolean(false);
	protected String taskName = this.getClass().getName();
	
	public void cancel() {
		// Only sets the flag; work stops at the next check a subclass makes between items.
		cancelFlag.set(true);
	}
	
	protected void reportProgress(int totalItemCount){
		TaskProgress tp = TaskProgress.newBuilder().setTaskType(taskName).setTotalFileCount(totalItemCount).markStarted().build(); 
		VaultService.getInstance().publishProgress(tp);
	}
	
	protected void reportProgressDetail(int progress, int totalItemCount, String description){
		TaskProgress tp = TaskProgress.newBuilder().setTaskType(taskName).setTotalFileCount(totalItemCount).setProcessedFileCount(progress).setDetail(description).build(); 
		VaultService.getInstance().publishProgress(tp);
	}

	protected void reportError(String description, int errorCode) {
		// Errors are published as in-progress, so the task keeps running after each one.
		TaskProgress tp = TaskProgress.newBuilder().setTaskType(taskName).setDetail(description).markInProgress(errorCode).build(); 
		VaultService.getInstance().publishProgress(tp);
		// InfoC Report
		AppLockVaultReport vaultReport = new AppLockVaultReport(taskId, errorCode);
		AppLockReporter.reportInfocRecord(vaultReport, 1);
	}

	protected void reportStatus(TaskStatus status,int failedCount) {
		// Marks the task finished in the published progress, together with the failed-item count.
		TaskProgress tp = TaskProgress.newBuilder().setTaskType(taskName).setStatus(status).setFailFileCount(failedCount).markFinished().build(); 
		VaultService.getInstance().publishProgress(tp);
	}

}
