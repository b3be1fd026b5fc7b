/*
 * Wraps a response entity so that reading it gives the gunzipped bytes. getContent opens the
 * wrapped stream and puts a GZIPInputStream over it; if that step fails, it closes the raw stream.
 * The reported length is -1 because the decompressed size is not known in advance.
 */
package com.drarivik.cyrero.sdk.http;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * 处理Gzip响应实体
 */
public class GzipResponseEntity extends HttpEntityWrapper {
    public GzipResponseEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    public InputStream getContent() {
        // the wrapped entity's getContent() decides about repeatability
        InputStream wrappedin = null;
        try {
            wrappedin = wrappedEntity.getContent();
            // The GZIPInputStream constructor reads the gzip header at once, so a bad header fails
            // here, before the caller gets a stream.
            return new GZIPInputStream(wrappedin);
        } catch (Throwable t) {
            if (wrappedin != null) {
                try {
                    wrappedin.close();
                } catch (Throwable ignored) {
                }
            }
            // Rethrows a checked IOException unchanged, even though getContent declares none.
            throw rethrow(t);
        }
    }

    @Override
    public long getContentLength() {
        // length of ungzipped content is not known
        return -1;
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
