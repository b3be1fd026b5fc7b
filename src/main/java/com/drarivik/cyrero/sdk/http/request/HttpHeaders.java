package com.drarivik.cyrero.sdk.http.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpHeaders implements Cloneable {

    /**
     * HttpHeaders constructor.
     */
    public HttpHeaders() {
        values = new HashMap<String, Object>();

    }

    @Override
    public Object clone() {
        // Delegates to copy() rather than Object.clone, so the clone never shares the value map.
        return copy();
    }

    private Map<String, Object> values;

    /**
     * Returns an unmodifiable copy of the map from header name to value.
     */
    public Map<String, Object> getValues() {
        // A fresh snapshot on each call. Later header changes do not appear in it, and it cannot
        // be modified.
        return Collections.unmodifiableMap(new HashMap<String, Object>(values));
    }

    /**
     * Returns the "Content-Length" header, or 0 if it is not set.
     */
    public long getContentLength() {
        // Only setContentLength writes this key, and always as a Long, so the cast holds.
        Long v = (Long) values.get("Content-Length");
        if (v == null) {
            // An unset length reads as 0, so it looks the same as an explicit zero.
            return 0;
        } else {
            return v;
        }
    }

    /**
     * @param contentLength
     *            the contentLength to set
     */
    public void setContentLength(long contentLength) {
        values.put("Content-Length", contentLength);
    }

    /**
     * @param contentType
     *            the contentType to set
     */
    public void setContentType(String contentType) {
        values.put("Content-Type", contentType);
    }

    private HttpHeaders(HttpHeaders headers) {
        // A null map is carried over as null rather than replaced by an empty one.
        values = headers.values == null ? null : new HashMap<String, Object>(headers.values);
    }

    /**
     * Returns a copy with its own value map; the values themselves are shared.
     */
    public HttpHeaders copy() {
        return new HttpHeaders(this);
    }

}
