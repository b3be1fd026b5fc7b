/*
 * Default Request implementation. It uses POST, a 2048 buffer size, a hash map for headers and an
 * insertion-ordered map for params. The task is fixed at construction, and every other field is
 * set through the interface's setters.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

import com.drarivik.cyrero.sdk.http.HttpMethod;
import com.drarivik.cyrero.sdk.transfer.ProgressListener;

public class RequestData<T> implements Request<T> {

    private HttpMethod method = HttpMethod.POST;

    private String url;

    /**
     * HashMap keys are case-sensitive, so "content-length" is a different entry from the
     * "Content-Length" key that StreamHttpEntity reads.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    /**
     * LinkedHashMap keeps params in the order they were first added. Re-adding a name replaces its
     * value but keeps its position.
     */
    private Map<String, String> params = new LinkedHashMap<String, String>();

    private InputStream body;

    private int bufferSize = 2048;

    private HttpRequestBase request;

    private final BaseTask<?> task;

    private byte[] bytes;

    private ProgressListener options;

    public RequestData(BaseTask<?> task) {
        this.task = task;
    }

    @Override
    public int getBufferSize() {
        return bufferSize;

    }

    @Override
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    @Override
    public void addHeader(String name, String value) {
        // Replaces any earlier value stored under the same name.
        this.headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so changes made through it reach anything that reads the headers
        // later.
        return this.headers;
    }

    @Override
    public void addParam(String name, String value) {
        this.params.put(name, value);
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public HttpMethod getMethod() {
        return this.method;
    }

    @Override
    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public InputStream getBody() {
        return this.body;
    }

    @Override
    public void setBody(InputStream stream) {
        this.body = stream;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        // Clears the map and copies the entries in, so later changes to the argument do not affect
        // this request. A null argument makes putAll throw a NullPointerException after the clear.
        this.headers.clear();
        this.headers.putAll(headers);
    }

    @Override
    public void setParams(Map<String, String> params) {
        // Same copy behaviour as setHeaders. The copied entries take the argument map's iteration
        // order.
        this.params.clear();
        this.params.putAll(params);
    }

    @Override
    public HttpRequestBase getRequest() {
        return this.request;
    }

    @Override
    public void setRequest(HttpRequestBase request) {
        this.request = request;
    }

    @Override
    public BaseTask<?> getTask() {
        return this.task;
    }

    @Override
    public byte[] getBytes() {
        return this.bytes;
    }

    @Override
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public ProgressListener getOptions() {

        return this.options;
    }

    @Override
    public void setOptions(ProgressListener options) {
        this.options = options;
    }

}
