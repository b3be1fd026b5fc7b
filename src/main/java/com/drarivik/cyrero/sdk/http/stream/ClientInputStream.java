package com.drarivik.cyrero.sdk.http.stream;

import org.apache.http.client.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * A response body read through the HttpClient that fetched it. When the body cannot be closed
 * cleanly, the client's idle connections are closed so that the broken connection is not reused.
 */
public class ClientInputStream extends InputSource {
    private final HttpClient client;

    public ClientInputStream(InputStream in, HttpClient client) {
        super(in);
        this.client = client;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } catch (IOException e) {
            if (client != null) {
                client.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
            }
            throw e;
        }
    }
}
