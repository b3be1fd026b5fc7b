package com.drarivik.cmbackupsdk.phototrims;

import android.os.Process;

/*
 * 为Asynctask服务: runs doInBackground on a pool thread and posts its result to the handler.
 */
class BackgroundWorker<Params, Result> extends WorkerTask<Params, Result> {
	private final CustomAsyncTask<Params, ?, Result> task;

	BackgroundWorker(CustomAsyncTask<Params, ?, Result> task) {
		this.task = task;
	}

	public Result call() throws Exception {
		// Marked before the work runs, so ResultFutureTask does not post a second result.
		task.taskInvoked.set(true);
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return task.postResult(task.doInBackground(params));
	}
}
