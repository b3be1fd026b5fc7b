package com.drarivik.cmbackupsdk.phototrims;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/*
 * 为Asynctask服务: the future that CustomAsyncTask hands to its executor. When the worker never
 * ran (cancelled before it started), done() still posts a result so finish() is called.
 */
class ResultFutureTask<Result> extends FutureTask<Result> {
	private final CustomAsyncTask<?, ?, Result> task;

	ResultFutureTask(CustomAsyncTask<?, ?, Result> task, WorkerTask<?, Result> worker) {
		super(worker);
		this.task = task;
	}

	@Override
	protected void done() {
		try {
			task.postResultIfNotCancelled(get());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			task.postResultIfNotCancelled(null);
		}
	}
}
