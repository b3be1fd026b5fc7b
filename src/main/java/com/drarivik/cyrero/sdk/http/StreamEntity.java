/*
 * A request entity that streams one InputStream to the output, either until end of stream or up to
 * a fixed length. It can be sent only once. After a full writeTo or after consumeContent, it
 * reports that it is no longer streaming, and checked exceptions escape unwrapped.
 */
package com.drarivik.cyrero.sdk.http;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * 处理请求实体内容.
 */
public class StreamEntity extends AbstractHttpEntity {
    private int bufferSize = 2048;
    private final InputStream source;
    private final long length;
    private boolean consumed = false;

    public StreamEntity(final InputStream source, final long length,
                        int bufferSize) {
        super();
        if (source == null) {
            throw new IllegalArgumentException(
                    "Source input stream may not be null");
        }
        // The constructor argument always replaces the 2048 default.
        this.bufferSize = bufferSize;
        this.source = source;
        this.length = length;
    }

    @Override
    public boolean isRepeatable() {
        // The source stream is read only once, so the entity cannot be written twice.
        return false;
    }

    @Override
    public long getContentLength() {
        return this.length;
    }

    @Override
    public InputStream getContent() {
        return this.source;
    }

    @Override
    public void writeTo(final OutputStream outstream) {
        try {
            if (outstream == null) {
                throw new IllegalArgumentException(
                        "Output stream may not be null");
            }
            InputStream instream = this.source;
            byte[] buffer = new byte[bufferSize];
            int l;
            // A negative length means unknown size, so the copy runs until the source reports end
            // of stream.
            if (this.length < 0) {
                while ((l = instream.read(buffer)) != -1) {
                    outstream.write(buffer, 0, l);
                }
            } else {
                // With a known length, each read is capped at what remains. For example, 5000
                // bytes with a 2048 buffer reads 2048, 2048 and then 904. Any extra bytes in the
                // source are never read, and an early end of stream stops the copy short.
                long remaining = this.length;
                while (remaining > 0) {
                    l = instream.read(buffer, 0,
                            (int) Math.min(bufferSize, remaining));
                    if (l == -1) {
                        break;
                    }
                    outstream.write(buffer, 0, l);
                    remaining -= l;
                }
            }
            // This is set only when the copy finishes without an exception, so a failed write
            // leaves isStreaming true.
            this.consumed = true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean isStreaming() {
        return !this.consumed;
    }

    @Override
    public void consumeContent() {
        try {
            // The flag is set before close, so the entity counts as consumed even if close throws.
            this.consumed = true;
            this.source.close();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original checked exception is thrown as it is; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
