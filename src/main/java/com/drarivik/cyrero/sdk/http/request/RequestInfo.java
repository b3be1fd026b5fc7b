/*
 * Holds a URL and a header map describing a request.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.util.HashMap;
import java.util.Map;

public class RequestInfo {

    private String url = null;
    private Map<String, String> headers = new HashMap<String, String>();

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaders(Map<String, String> values) {
        // Stores the caller's map itself rather than a copy, unlike RequestData.setHeaders. A null
        // argument makes getHeaders return null.
        this.headers = values;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }
}
