package com.drarivik.cyrero.sdk.download.task;

import com.drarivik.cyrero.sdk.transfer.TaskListener;
import com.drarivik.cyrero.sdk.transfer.TransferTask;
import com.drarivik.cyrero.sdk.user.OperationResult;

/**
 * Turns transfer events into BlockListener calls; the event code comes from
 * TransferTask.getBufferSize().
 */
public class WorkerCallback implements TaskListener
{
	final TransferWorker worker;
	
	public WorkerCallback(TransferWorker worker)
	{
		this.worker = worker;
	}
	
	@Override
	public void onTask(TransferTask task)
	{
		switch (task.getBufferSize())
		{
		case 4:
			if (this.worker.listener != null) {
				this.worker.listener.onEvent(this.worker.taskId, this.worker.number, task);
			}
			break;
		case 8:
			if (this.worker.listener != null) {
				this.worker.listener.onEvent(this.worker.taskId, this.worker.number, task);
			}
			break;
		// Starts a new pass at the offset it carries (0 when a stream restarts, where a download
		// resumes otherwise): the furthest offset reached so far is kept in maxOffset.
		case 32:
			if (this.worker.currentOffset > this.worker.maxOffset) {
				this.worker.maxOffset = this.worker.currentOffset;
			}
			this.worker.currentOffset = task.getLength();
			break;
		// Progress is reported only beyond maxOffset, so bytes sent again after a restart are not
		// counted twice. With maxOffset 300 and chunks of 100, the first three are silent and the
		// fourth is reported; a chunk from 250 to 350 reports its 50 bytes beyond 300.
		case 64:
			this.worker.currentOffset += task.getLength();
			if ((this.worker.listener != null) && (this.worker.currentOffset > this.worker.maxOffset)) {
				this.worker.listener.onTransfer(this.worker.taskId, this.worker.number,
						Math.min(task.getLength(), this.worker.currentOffset - this.worker.maxOffset));
			}
			break;
		// Marks the task REPAIRED before passing it on; without a listener the status is left
		// unchanged.
		case 128:
			if (this.worker.listener != null) {
				task.setStatus(OperationResult.REPAIRED);
				this.worker.listener.onEvent(this.worker.taskId, this.worker.number, task);
			}
			break;
		default:
			break;
		}
	}
}
