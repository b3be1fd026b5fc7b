/*
 * Runs tasks by handle with a ProgressReporter, and cancels, counts and queries tasks by id.
 */
package com.drarivik.cyrero.sdk.task;

public abstract interface TaskManager
{
	public abstract int  cancel(int taskId);
	
	public abstract int  execute(TaskHandle handle, ProgressReporter reporter);
	
	public abstract TaskHandle currentHandle();
	
	public abstract int count();
	
	public abstract int statusOf(int taskId);
}
