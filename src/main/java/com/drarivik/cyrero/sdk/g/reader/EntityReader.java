package com.drarivik.cyrero.sdk.g.reader;

import com.drarivik.cyrero.sdk.transfer.ProgressListener;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole response entity into memory, reporting the bytes read so far to the listener.
 */
public class EntityReader {

    /**
     * A null entity gives null. The entity's stream is closed when done.
     */
    public static byte[] readEntity(HttpEntity entity, ProgressListener listener) throws IOException {
        if (entity == null) {
            return null;
        }
        InputStream in = entity.getContent();
        if (in == null) {
            return null;
        }
        if (listener != null) {
            listener.onStart();
            listener.onRange(0, entity.getContentLength());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
                if (listener != null) {
                    listener.onProgress(total);
                }
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
