package com.drarivik.cyrero.sdk.http.stream;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Makes a body stream markable, so that a request can be sent again after a failure. Up to the
 * given number of bytes are kept for a reset; mark(-1) asks for that whole limit.
 */
public class MarkableInputStream extends BufferedInputStream {
    private final int limit;

    public MarkableInputStream(InputStream in, int limit) {
        super(in, Math.min(limit, 8192));
        this.limit = limit;
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit < 0 ? limit : readlimit);
    }
}
