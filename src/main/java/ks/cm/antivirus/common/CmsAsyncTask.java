/*
 * A one-shot background task: execute runs onPreExecute on the caller, then hands a FutureTask to
 * an executor, where doInBackground runs at background priority. The result goes as a message to
 * InternalHandler on the main looper. The handler calls finish, which runs onPostExecute, or
 * onCancelledWithResult if cancel was called, and marks the task FINISHED. By default tasks share
 * serialExecutor, so they run one after another.
 */
package ks.cm.antivirus.common;

import android.os.Build;
import android.os.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import android.util.Log;

public abstract class CmsAsyncTask<Params, Progress, Result> {
	private final static ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "CmsAsyncTask #" + threadNumber.getAndIncrement());
		}
	};

	/**
	 * From Gingerbread on this is a SerialExecutor; on older releases a single thread with
	 * numbered names gives the same one-at-a-time order.
	 */
	public static final Executor serialExecutor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ?
			new SerialExecutor() :
			Executors.newSingleThreadExecutor(threadFactory);

	private static final InternalHandler internalHandler = new InternalHandler();
	private static volatile Executor executor = serialExecutor;
	private volatile TaskStatus status = TaskStatus.PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	final AtomicBoolean taskInvoked = new AtomicBoolean();
	private long startTime = -1;
	private String taskName = getClass().getSimpleName();

	private final WorkerRunnable<Params, Result> worker = new WorkerRunnable<Params, Result>() {
		public Result call() {
			// Setting this first tells done() the worker has started, so the result is not posted
			// twice.
			taskInvoked.set(true);
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			Result result = doInBackground(params);
			return postResult(result);
		}
	};

	private final FutureTask<Result> future = new FutureTask<Result>(worker) {
		@Override
		protected void done() {
			// If the future was cancelled before the worker ran, nothing was posted yet, so a null
			// result is posted to keep finish from being skipped; an exception from doInBackground
			// is rethrown wrapped.
			try {
				postResultIfNotInvoked(get());
			} catch (InterruptedException e) {
				Log.w("CmsAsyncTask", e);
			} catch (ExecutionException e) {
				throw new RuntimeException("An error occured while executing doInBackground()",
						e.getCause());
			} catch (CancellationException e) {
				postResultIfNotInvoked(null);
			}
		}
	};

	private void postResultIfNotInvoked(Result result) {
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	final Result postResult(Result result) {
		Message message = internalHandler
				.obtainMessage(1, new AsyncTaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	protected void onPreExecute() {}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {}

	protected void onProgressUpdate(Progress... values) {}

	protected void onCancelledWithResult(Result result) {
		onCancelled();
	}

	protected void onCancelled() {}

	public final boolean isCancelled() {
		return this.cancelled.get();
	}

	/**
	 * The flag is set before cancelling the future, so even a task whose doInBackground already
	 * returned is finished through onCancelledWithResult.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		this.cancelled.set(true);
		return this.future.cancel(mayInterruptIfRunning);
	}

	public final CmsAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(executor, params);
	}

	public final CmsAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		// Status only leaves PENDING here and becomes FINISHED in finish, so a second execute call
		// throws whether the first is still running or done.
		if (this.status != TaskStatus.PENDING) {
			switch (this.status) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task: the task is already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task:"
							+ " the task has already been executed "
							+ "(a task can be executed only once)");
			}
		}
		this.status = TaskStatus.RUNNING;
		this.onPreExecute();
		this.worker.params = params;
		this.worker.executor = exec;
		exec.execute(this.future);
		return this;
	}

	final void finish(Result result) {
		if (this.isCancelled()) {
			this.onCancelledWithResult(result);
		} else {
			this.onPostExecute(result);
		}
		this.status = TaskStatus.FINISHED;
	}
}
