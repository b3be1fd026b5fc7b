/*
 * Callbacks a TransferWorker makes for one block, keyed by task id and block number: start, engine
 * events and bytes moved.
 */
package com.drarivik.cyrero.sdk.download.task;

import com.drarivik.cyrero.sdk.transfer.TransferTask;

public abstract interface BlockListener
{
	public abstract void onStart(int taskId, int number);
	
	public abstract void onEvent(int taskId, int number, TransferTask task);
	
	public abstract void onTransfer(int taskId, int number, long size);
}
