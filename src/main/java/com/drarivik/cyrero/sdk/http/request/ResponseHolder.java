/*
 * Collects one HTTP response: status, reason, headers, a body stream or bytes, a length and the
 * attempt number it came from. The attempt number is fixed when the holder is constructed.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ResponseHolder {

    /** Status code. */
    private int status;

    /** Status reason. */
    private String reason;

    private int attempts = 0;

    /** InputStream or {@code null} for none. */
    private InputStream stream;

    private long length;

    private byte[] bytes = null;

    private final Map<String, String> headers = new HashMap<String, String>();

    private final Map<String, String> trailers = new HashMap<String, String>();

    public ResponseHolder() {
        // A holder built without an argument records 0 attempts.
        this(0);
    }

    public ResponseHolder(int att) {
        attempts = att;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
    
    public byte[] getBytes(){
        return this.bytes;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map. addHeader writes into the same map and overwrites a value under an
        // equal name.
        return this.headers;
    }

    public void addHeader(String name, String value) {
        this.headers.put(name, value);
    }

    public void setLength(long len) {
        this.length = len;
    };

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(int code) {
        this.status = code;
    }

    /**
     * Closes the stream if one is set and prints any IOException instead of throwing it. The field
     * is not cleared, so a second call closes the same stream again.
     */
    public void close() {
        if (null != this.stream) {
            try {
                this.stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getAttempts() {
        return this.attempts;
    }


}
