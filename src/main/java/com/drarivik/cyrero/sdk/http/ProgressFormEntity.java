/*
 * A URL-encoded form entity that writes its encoded bytes in chunks of up to 1024. After each
 * chunk it calls the listener with that chunk's size. The total is taken once from the encoded
 * content when the entity is built. Because offset restarts at zero on each writeTo call, a
 * repeated write sends the whole form again.
 */
package com.drarivik.cyrero.sdk.http;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import com.drarivik.cyrero.sdk.callback.ProgressListener;

/**
 * 处理Http实体
 */
public class ProgressFormEntity extends UrlEncodedFormEntity {

    private int totalLength;

    /**
     * Reset at the start of each writeTo, so a repeated write sends the whole body.
     */
    private int offset;

    private int chunkSize = 1024;// 默认每次1024字节

    private int chunk;

    private ProgressListener listener;

    /**
     * 分块写出表单内容并回报进度的实体
     *
     * @throws java.io.UnsupportedEncodingException
     */
    public ProgressFormEntity(List<? extends NameValuePair> parameters,
                              String charset, ProgressListener listener)
            throws UnsupportedEncodingException {
        super(parameters, charset);
        this.listener = listener;
        initTotalLength();
    }

    private void initTotalLength() {
        // content is the encoded byte array that the superclass fills in its constructor.
        this.totalLength = content.length;
    }

    @Override
    public void writeTo(OutputStream outStream) {
        try {
            offset = 0;
            // Trace for 2500 bytes: it writes chunks of 1024, 1024 and 452, then stops when 2500 −
            // 2500 = 0.
            while ((chunk = totalLength - offset) > 0) {
                if (chunk >= chunkSize) {
                    chunk = chunkSize;
                }
                outStream.write(content, offset, chunk);
                offset += chunk;
                if (listener != null) {
                    // Each call reports this chunk's byte count, not a running total; the second
                    // argument is always 0.
                    listener.onProgress(chunk, 0);
                }
            }
        } catch (Throwable t) {
            // Passes any IOException from the stream on unchanged, even though writeTo declares
            // none.
            throw rethrow(t);
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
