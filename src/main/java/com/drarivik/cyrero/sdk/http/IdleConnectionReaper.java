/*
 * A background thread that sweeps a connection pool. Every interval it closes expired connections
 * and connections idle longer than the timeout. It stops itself once the pool holds no
 * connections. A single static instance is shared, so repeated ensureRunning calls start at most
 * one thread at a time.
 */
package com.drarivik.cyrero.sdk.http;

import java.util.concurrent.TimeUnit;

/**
 * 定期清理过期和空闲连接的线程.
 */
public class IdleConnectionReaper extends Thread {
    private final ReapingConnManager connManager;

    private final int idleTimeoutSeconds_;
    private final int intervalMillis;

    /**
     * Both ensureRunning and the exit check set this field under the class lock.
     */
    private static IdleConnectionReaper instance = null;

    public IdleConnectionReaper(ReapingConnManager connManager,
                                int idleTimeoutSeconds, int reapIntervalInSeconds) {
        this.connManager = connManager;
        this.idleTimeoutSeconds_ = idleTimeoutSeconds;
        // Seconds become milliseconds for wait; for example, 5 gives 5000.
        this.intervalMillis = reapIntervalInSeconds * 1000;
    }

    public synchronized static void ensureRunning(ReapingConnManager connManager,
                                                  int idleTimeoutSeconds, int reapIntervalSeconds) {
        if (instance == null) {
            instance = new IdleConnectionReaper(connManager, idleTimeoutSeconds,
                    reapIntervalSeconds);
            instance.start();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                synchronized (this) {
                    // wait needs this object's monitor, and here it acts as a timed sleep between
                    // sweeps.
                    this.wait(intervalMillis);
                }

                connManager.closeExpiredConnections();
                connManager.closeIdleConnections(idleTimeoutSeconds_,
                        TimeUnit.SECONDS);

                // Once there's no outstanding connection, shutdown this thread
                // to clean up.
                synchronized (IdleConnectionReaper.class) {
                    // Checking and clearing under the class lock lets a later ensureRunning see
                    // null and start a new reaper.
                    if (connManager.getConnectionsInPool() == 0) {
                        instance = null;
                        return;
                    }
                }
            }
        } catch (InterruptedException ie) {
            // An interrupt ends the thread and clears the slot, so the next ensureRunning call
            // starts a new reaper.
            instance = null;
        }
    }
}
