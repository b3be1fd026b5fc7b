/*
 * Single callback for each TransferTask event. WorkerCallback and EventDispatcher both use it.
 */
package com.drarivik.cyrero.sdk.transfer;

public abstract interface TaskListener
{
	public abstract void onTask(TransferTask task);
}
