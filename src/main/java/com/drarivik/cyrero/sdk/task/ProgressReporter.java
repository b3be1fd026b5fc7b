/*
 * Callbacks TaskManager.execute reports for a task by id: start, result, byte range and resolve.
 */
package com.drarivik.cyrero.sdk.task;

public abstract interface ProgressReporter
{
	public abstract void onStart(int taskId);
	
	public abstract void onProgress(int taskId, int result);
	
	public abstract void onRange(int taskId, long total, long transfered);
	
	public abstract int resolve(int taskId, int errorOrNumber);
}
