package com.drarivik.cyrero.sdk.http.stream;

import com.drarivik.cyrero.sdk.transfer.EventDispatcher;
import com.drarivik.cyrero.sdk.transfer.TransferTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reports the bytes read to the dispatcher as progress events (TransferTask with its default event
 * code 64 and the byte count as length). A reset, before the body is sent again, reports event 32,
 * which starts a new pass.
 */
public class ProgressInputStream extends InputSource {
    private final EventDispatcher dispatcher;

    public ProgressInputStream(InputStream in, EventDispatcher dispatcher) {
        super(in);
        this.dispatcher = dispatcher;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            report(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        if (n > 0) {
            report(n);
        }
        return n;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        if (dispatcher != null) {
            TransferTask task = new TransferTask(0L);
            task.setBufferSize(32);
            dispatcher.dispatch(task);
        }
    }

    private void report(long bytes) {
        if (dispatcher != null) {
            dispatcher.dispatch(new TransferTask(bytes));
        }
    }
}
