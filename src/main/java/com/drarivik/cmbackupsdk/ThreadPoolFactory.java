/*
 * Builds LoggingThreadPoolExecutor instances, so task exceptions from every pool made here reach
 * the SDK's handler. It offers fixed-size pools with an unbounded queue and growing pools with
 * direct hand-off, each either aborting or silently discarding rejected tasks.
 */
package com.drarivik.cmbackupsdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 创建线程池的工厂类
 */
public class ThreadPoolFactory {

    /**
     * One shared DiscardPolicy; it keeps no state and drops rejected tasks silently.
     */
    private static final RejectedExecutionHandler discardPolicy = new ThreadPoolExecutor.DiscardPolicy();

    /**
     * 创建固定大小和非限制容量队列的线程池。任务如果超过核心线程数，就会在非限制的缓存队列中排队
     */
    public static ExecutorService newFixedThreadPool(int threadsNum) {
        // With an unbounded queue, extra tasks wait instead of starting threads, so rejection
        // happens only after shutdown; a threadsNum below 1 makes the constructor throw
        // IllegalArgumentException.
        return new LoggingThreadPoolExecutor(threadsNum, threadsNum, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 创建固定大小和非限制容量队列的线程池。被拒绝的任务会直接丢弃
     */
    public static ExecutorService newFixedThreadPoolWithDiscard(int threadsNum) {
        return new LoggingThreadPoolExecutor(threadsNum, threadsNum, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), discardPolicy);
    }

    /**
     * 创建大小不限的线程池，空闲线程超过60秒后被回收。
     * 被拒绝的任务使用默认的饱和策略处理（会抛出RejectedExecutionException）
     */
    public static ExecutorService newCachedThreadPool() {
        // A SynchronousQueue stores nothing, so each task goes to an idle thread or a new one.
        return new LoggingThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    /**
     * 创建大小不限的线程池，空闲线程超过60秒后被回收。
     * 被拒绝的任务会直接丢弃
     */
    public static ExecutorService newCachedThreadPoolWithDiscard() {
        return new LoggingThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), discardPolicy);
    }

}
