/*
 * Thread pool that, after each task, passes any exception the task threw to
 * BackupSdk.exceptionHandler on the worker thread that ran it. Plain Runnables arrive with the
 * throwable already set. Tasks from submit() hide it inside their Future, so it is dug out from
 * there. Nothing is reported while the handler is null.
 */
package com.drarivik.cmbackupsdk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 把任务中的异常交给未捕获异常处理器的线程池
 */
class LoggingThreadPoolExecutor extends ThreadPoolExecutor {

    public LoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public LoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    /**
     * 钩子函数，线程池执行完一个任务后会调用这个方法
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        reportAfterExecuteError(r, t);
    }

    /**
     * 检查异常并交给未捕获异常处理器处理
     */
    private static void reportAfterExecuteError(Runnable r, Throwable t) {
        // 以Future形式提交的任务，异常被封装在Future中，此时t为null
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                // 任务执行中抛出的异常会由Future.get以ExecutionException的形式抛出
                if (future.isDone()) {
                    // The worker calls afterExecute once the FutureTask has run, so isDone is
                    // normally true and get() returns at once, rethrowing a stored failure as
                    // ExecutionException.
                    future.get();
                }
            } catch (CancellationException ce) {
                // 任务已经取消，无需关心
            } catch (ExecutionException ee) {
                // Reports the task's own exception rather than the ExecutionException that wraps
                // it.
                t = ee.getCause(); // 任务抛出了未检查的异常
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt(); // 重新设置线程的interrupt状态
            }
        }

        // 任务抛出了异常，将异常交给没有被捕获的异常处理器处理
        if (t != null) {
            if (BackupSdk.exceptionHandler != null) {
                BackupSdk.exceptionHandler.uncaughtException(Thread.currentThread(), t);
            }
        }
    }
}
