package com.drarivik.cyrero.sdk.http.stream;

import com.drarivik.cyrero.sdk.http.request.Request;

import java.io.IOException;
import java.io.InputStream;

/**
 * A body stream tied to its request: once the request's task is cancelled, reading aborts the
 * underlying HTTP request and fails with an IOException.
 */
public class RequestInputStream extends InputSource {
    private final Request<?> request;

    public RequestInputStream(InputStream in, Request<?> request) {
        super(in);
        this.request = request;
    }

    private void checkCancelled() throws IOException {
        if (request != null && request.getTask() != null && request.getTask().isCancelled()) {
            if (request.getRequest() != null) {
                request.getRequest().abort();
            }
            throw new IOException("request cancelled");
        }
    }

    @Override
    public int read() throws IOException {
        checkCancelled();
        return super.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        checkCancelled();
        return super.read(buffer, offset, length);
    }
}
