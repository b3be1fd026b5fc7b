package com.drarivik.cyrero.sdk.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The shared HttpClient: a DefaultHttpClient over the ReapingConnManager, whose idle connections
 * are closed by the IdleConnectionReaper.
 */
public class ReapingHttpClient extends DefaultHttpClient {

    public ReapingHttpClient(ReapingConnManager manager, HttpParams params) {
        super(manager, params);
    }
}
