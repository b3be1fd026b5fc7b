package com.drarivik.cyrero.sdk.user;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools of the transfer engine.
 */
public final class ThreadPools {

    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private ThreadPools() {
    }

    /**
     * A ThreadPoolExecutor of size threads that queues further tasks without bound; its threads
     * are daemons, so they do not keep the process alive.
     */
    public static ExecutorService newPool(int size) {
        final int pool = POOL_NUMBER.getAndIncrement();
        return new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger number = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "pool-" + pool + "-thread-" + number.getAndIncrement());
                        t.setDaemon(true);
                        return t;
                    }
                });
    }
}
