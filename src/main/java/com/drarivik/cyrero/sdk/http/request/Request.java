/*
 * Contract for one outgoing HTTP request: headers, query or form params, method, URL, a body given
 * as a stream or bytes, the buffer size, the HttpClient request object, the owning task and a
 * progress listener. StreamHttpEntity reads getHeaders, getBody and getBufferSize when it builds
 * the entity.
 */
package com.drarivik.cyrero.sdk.http.request;

import java.io.InputStream;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

import com.drarivik.cyrero.sdk.http.HttpMethod;
import com.drarivik.cyrero.sdk.transfer.ProgressListener;

public interface Request<T> {

    public void addHeader(String name, String value);

    public void setHeaders(Map<String, String> headers);

    public Map<String, String> getHeaders();

    public void addParam(String name, String value);

    public void setParams(Map<String, String> params);

    public Map<String, String> getParams();

    public HttpMethod getMethod();

    public void setMethod(HttpMethod method);

    public void setUrl(String url);

    public String getUrl();

    public InputStream getBody();

    public void setBody(InputStream stream);

    public void setBufferSize(int size);

    public int getBufferSize();

    public HttpRequestBase getRequest();

    public void setRequest(HttpRequestBase request);

    /**
     * Raw BaseTask type, so callers get no type argument for the result.
     */
    public BaseTask getTask();

    public byte[] getBytes();

    public void setBytes(byte[] bytes);

    public ProgressListener getOptions();

    public void setOptions(ProgressListener options);

}
