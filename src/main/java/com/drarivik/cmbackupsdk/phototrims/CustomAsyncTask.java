/*
 * Runs doInBackground on an executor and brings the result back through a static ResultHandler.
 * executeOnExecutor moves status from PENDING to RUNNING, calls onPreExecute on the calling
 * thread, hands the params to the BackgroundWorker and submits the FutureTask that wraps it.
 * postResult sends the result with its task to the handler. finish calls onCancelled or
 * onPostExecute, then marks the task FINISHED, and each instance can be executed once.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.os.Build;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CustomAsyncTask<Params, Progress, Result> {
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory threadFactory = new BackgroundThreadFactory();

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
            10);

    /**
     * Five core threads, up to 128, with idle extras dropped after 1 second. Extra threads start
     * only once the 10-slot queue is full, and when all 128 are busy with a full queue, the oldest
     * queued task is discarded without running.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            5, 128, KEEP_ALIVE, TimeUnit.SECONDS,
            workQueue, threadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Releases before Honeycomb get a single-thread executor instead of SerialExecutor.
     */
    public static final Executor SERIAL_EXECUTOR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new SerialExecutor()
            : Executors.newSingleThreadExecutor(threadFactory);

    public static final Executor FIXED_EXECUTOR = Executors.newFixedThreadPool(2, threadFactory);

    private static final int MESSAGE_POST_RESULT = 0x1;

    private static final ResultHandler handler = new ResultHandler();

    /**
     * Used by execute() when no executor is given.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private final WorkerTask<Params, Result> worker;
    private final FutureTask<Result> future;

    private volatile TaskStatus status = TaskStatus.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    protected abstract Result doInBackground(Params... params);

    public CustomAsyncTask() {
        worker = new BackgroundWorker(this);

        future = new ResultFutureTask(this, worker);
    }

    void postResultIfNotCancelled(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * Wrapping the task with its result lets the one static handler route messages for every
     * instance; the result is returned unchanged.
     */
    final Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = handler
                .obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(
                        this, result));
        message.sendToTarget();
        return result;
    }

    public final TaskStatus getStatus() {
        return status;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    @SuppressWarnings({
            "UnusedDeclaration", "UnusedParameters"
    })
    protected void onCancelled(Result result) {
        onCancelledNoResult();
    }

    protected void onCancelledNoResult() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The flag is set before the future is cancelled, so finish sees isCancelled; the return value
     * is the FutureTask's, false when it has already completed or been cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final CustomAsyncTask<Params, Progress, Result> execute(
            Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final CustomAsyncTask<Params, Progress, Result> executeOnExecutor(
            Executor exec, Params... params) {
        // Only PENDING may start; a second execute throws, whether the task is running or
        // finished.
        if (status != TaskStatus.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException(
                            "Cannot execute task:"
                                    + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        // Status changes before onPreExecute, so an execute call made from inside onPreExecute
        // throws.
        status = TaskStatus.RUNNING;

        onPreExecute();

        // Params are placed on the worker before the future is submitted, since the executor may
        // run it at once.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    /**
     * Status becomes FINISHED only after the callback returns.
     */
    final void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = TaskStatus.FINISHED;
    }
}
