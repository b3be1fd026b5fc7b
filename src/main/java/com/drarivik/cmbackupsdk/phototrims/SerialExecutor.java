/*
 * Runs submitted runnables one at a time on CustomAsyncTask.THREAD_POOL_EXECUTOR, wrapping each so
 * that its end, even by an exception, starts the next queued one.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SerialExecutor implements Executor {
	final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	Runnable active;

	public synchronized void execute(final Runnable r) {
		tasks.offer(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					scheduleNext();
				}
			}
		});
		// Only starts the chain when nothing is running; otherwise the running task's finally
		// picks this one up.
		if (active == null) {
			scheduleNext();
		}
	}

	protected synchronized void scheduleNext() {
		if ((active = tasks.poll()) != null) {
			CustomAsyncTask.THREAD_POOL_EXECUTOR.execute(active);
		}
	}
}
