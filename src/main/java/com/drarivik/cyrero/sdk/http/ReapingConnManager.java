/*
 * A thread-safe connection pool that, on every connection request, makes sure the idle reaper is
 * running before handing off to the standard pool. The reaper uses a 60-second idle timeout and a
 * 5-second sweep interval.
 */
package com.drarivik.cyrero.sdk.http;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * 连接池
 *
 */
public class ReapingConnManager extends ThreadSafeClientConnManager {
    public ReapingConnManager(HttpParams params,
                              SchemeRegistry schemeRegistry) {
        super(params, schemeRegistry);
    }

    @Override
    public ClientConnectionRequest requestConnection(HttpRoute route,
                                                     Object state) {
        IdleConnectionReaper.ensureRunning(this, 60, 5);
        return super.requestConnection(route, state);
    }
}
