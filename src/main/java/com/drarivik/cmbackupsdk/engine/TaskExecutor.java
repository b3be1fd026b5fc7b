/*
 * Contract for a pool that runs Runnables and reports its pool size and active count.
 */
package com.drarivik.cmbackupsdk.engine;

import java.util.concurrent.Future;

public interface TaskExecutor {
    int getActiveCount();

    int getPoolSize();

    Future<?> submit(Runnable runnable);
}
