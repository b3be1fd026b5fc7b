/*
 * Wraps a request's body stream as an Apache HttpClient entity that is never chunked. The
 * constructor reads the length and content type from the request's headers and builds a
 * StreamEntity over the same body stream and buffer size, which does the actual writing. writeTo
 * hands each write to that StreamEntity, resets the source stream before any write after the first
 * when the entity is repeatable, and keeps the first I/O failure so that every later failure
 * rethrows it.
 */
package com.drarivik.cyrero.sdk.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.BasicHttpEntity;

import com.drarivik.cyrero.sdk.http.request.Request;

/**
 * StreamHttpEntity 转换 request 为 http 实体。
 */

class StreamHttpEntity extends BasicHttpEntity {

    private InputStream content;

    private StreamEntity body;

    private boolean firstWrite = true;

    // 首次写入失败的异常，之后的失败都重新抛出它。
    private IOException lastError;

    StreamHttpEntity(Request<?> request) {
        setChunked(false);
        // Stays -1 when the header is absent or cannot be parsed; for example "12a" raises
        // NumberFormatException, which is caught, so the length stays -1. The lookup is by the
        // exact key "Content-Length" in the request's map.
        long length = -1;
        try {
            String len = request.getHeaders().get("Content-Length");
            if (len != null) {
                length = Long.parseLong(len);
            }
        } catch (NumberFormatException e) {

        }
        String type = request.getHeaders().get("Content-Type");
        body = new StreamEntity(request.getBody(), length,
                request.getBufferSize());
        body.setContentType(type);
        this.content = request.getBody();
        setContent(content);
        setContentType(type);
        setContentLength(length);
    }

    @Override
    public boolean isChunked() {
        // Returns false whatever setChunked was given, so the body is sent with the length set in
        // the constructor.
        return false;
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable when the raw stream supports mark/reset or the wrapped StreamEntity says so.
        return content.markSupported() || body.isRepeatable();
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        try {
            // The first write starts from the stream's current position. Later writes reset it
            // only when isRepeatable is true.
            if (!firstWrite && isRepeatable()) {
                content.reset();
            }
            firstWrite = false;
            body.writeTo(outStream);
        } catch (IOException e) {
            if (lastError == null) {
                lastError = e;
            }
            throw lastError;
        }
    }

}
