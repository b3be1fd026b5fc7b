/*
 * Fluent builder for TaskProgress: each setter or mark method changes one or two fields and
 * returns the same builder, and build() copies the current values into a new TaskProgress.
 * Defaults are state 2, zero counts and progress, ONGOING status, the default task type and a null
 * detail.
 */
package ks.cm.antivirus.vault.model;

import ks.cm.antivirus.vault.task.TaskResultCodes;

public class TaskProgressBuilder {
	int state = 2;
	int totalFileCount = 0;
	int processedFileCount = 0;
	int failFileCount = 0;
	int progress = 0;
	TaskStatus status = TaskStatus.ONGOING;
	String taskType = TaskResultCodes.DEFAULT_TASK_TYPE; 
	String detail = null;
	
	/**
	 * Package-private, so callers outside the package obtain a builder through
	 * TaskProgress.newBuilder().
	 */
	TaskProgressBuilder() {
		
	}
	
	public TaskProgressBuilder markStarted() {
		this.state = 1;
		return this;
	}

	public TaskProgressBuilder markFinished() {
		this.state = 3;
		return this;
	}
	
	public TaskProgressBuilder markStopped() {
		this.state = 5;
		return this;
	}
	
	/**
	 * This is the only method that touches progress; later mark calls keep it, e.g.
	 * markInProgress(40).markFinished() builds state 3 with progress 40.
	 */
	public TaskProgressBuilder markInProgress(int progress) {
		this.state = 4;
		this.progress = progress;
		return this;
	}
	
	public TaskProgressBuilder setTaskType(String taskType) {
		this.taskType = taskType;
		return this;
	}

	public TaskProgressBuilder setTotalFileCount(int totalFileCount) {
		this.totalFileCount = totalFileCount;
		return this;
	}

	public TaskProgressBuilder setProcessedFileCount(int processedFileCount) {
		this.processedFileCount = processedFileCount;
		return this;
	}

	public TaskProgressBuilder setFailFileCount(int failFileCount) {
		this.failFileCount = failFileCount;
		return this;
	}

	public TaskProgressBuilder setStatus(TaskStatus status) {
		this.status = status;
		return this;
	}
	
	public TaskProgressBuilder setDetail(String detail) {
		this.detail = detail;
		return this;
	}

	/**
	 * Can be called repeatedly; each call makes a new snapshot of the fields as they are at that
	 * moment.
	 */
	public TaskProgress build() {
		return new TaskProgress(state, totalFileCount,
				processedFileCount, failFileCount, status, taskType, detail, progress);
	}
}
