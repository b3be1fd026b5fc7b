/*
 * Turns a Request into an Apache HttpClient request. It routes the URL, encodes the parameters and
 * decides whether they go in the query string or in a POST form body. It then builds the
 * method-specific request and its entity, and finally copies every header except Content-Length.
 * POST and PUT are the only verbs that get an entity. Any verb other than POST, PUT, GET, DELETE
 * or HEAD raises a RuntimeException.
 */
package com.drarivik.cyrero.sdk.http;

import android.text.TextUtils;

import com.drarivik.cyrero.sdk.callback.ProgressListener;
import com.drarivik.cyrero.sdk.http.request.Request;
import com.drarivik.cyrero.sdk.user.RequestUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.CoreProtocolPNames;

/**
 * 请求工厂
 *
 */
public class HttpRequestFactory {
    /**
     * 创建HttpClient请求
     */
    public HttpRequestBase createRequest(Request<?> request, ProgressListener progress)
            throws UnsupportedEncodingException {
        // The server setting maps the request's URL to the final address before any query string
        // is added.
        String uri = com.drarivik.cyrero.sdk.settings.ServerSetting.route(request.getUrl());
        // 请求参数为url化参数
        String encodedParams = RequestUtils.encodeParameters(request);

        // 考虑POST请求和content.
        boolean hasContent = request.getBody() != null;
        boolean isPost = request.getMethod() == HttpMethod.POST;
        boolean sendParamsAsQs;
        // 没有content的POST请求把参数放入正文，其余请求把参数放入URL
        sendParamsAsQs = !isPost || hasContent;

        // 参数附加到URL
        if (!TextUtils.isEmpty(encodedParams) && sendParamsAsQs) {
            // The query is appended with "?", so this assumes the routed URI has no query string
            // yet.
            uri += "?" + encodedParams;
        }

        HttpRequestBase base;
        if (request.getMethod() == HttpMethod.POST) {
            // 创建该请求
            HttpPost postMethod = new HttpPost(uri);

            // 创建Entity
            if (request.getBody() != null || encodedParams == null) {
                // A request with a body, or one whose encoded parameters are null, is sent through
                // a StreamHttpEntity built from the request itself.
                postMethod
                        .setEntity(new StreamHttpEntity(request));
            } else {
                if (progress != null) {
                    // With a listener, the form is written in chunks that report progress; without
                    // one, a plain URL-encoded form is used. Both encode as UTF-8.
                    postMethod.setEntity(new ProgressFormEntity(RequestUtils
                            .toNameValuePairs(request), "UTF-8", progress));
                } else {
                    postMethod.setEntity(new UrlEncodedFormEntity(
                            RequestUtils.toNameValuePairs(request), "UTF-8"));
                }
            }
            base = postMethod;
        } else if (request.getMethod() == HttpMethod.PUT) {
            HttpPut putMethod = new HttpPut(uri);
            // 启用 100-continue
            putMethod.getParams().setParameter(
                    CoreProtocolPNames.USE_EXPECT_CONTINUE, true);
            if (request.getBody() != null) {
                HttpEntity entity = new StreamHttpEntity(request);

                // 未指定Content-Length时缓冲整个实体
                if (request.getHeaders().get("Content-Length") == null) {
                    // Without a declared length, the body is read fully into memory so that its
                    // size is known before sending.
                    entity = toBufferedEntity(entity);
                }

                putMethod.setEntity(entity);
            } else if (request.getBytes() != null) {
                // Raw bytes are used only when there is no body; a PUT with neither has no entity.
                putMethod.setEntity(new ByteArrayEntity(request.getBytes()));
            }
            base = putMethod;
        } else if (request.getMethod() == HttpMethod.GET) {
            base = new HttpGet(uri);
        } else if (request.getMethod() == HttpMethod.DELETE) {
            base = new HttpDelete(uri);
        } else if (request.getMethod() == HttpMethod.HEAD) {
            base = new HttpHead(uri);
        } else {
            // Covers PATCH and any other verb this factory does not build.
            throw new RuntimeException("Unknown HTTP method name: "
                    + request.getMethod());
        }
        // Headers are added after the entity is set, and they are added, not replaced, so
        // duplicate names stay.
        addHeaders(base, request);
        return base;
    }

    /**
     * 把请求头（Content-Length除外）填充至HttpRequestBase
     *
     * @param base
     * @param request
     */
    private void addHeaders(HttpRequestBase base, Request<?> request) {
        Map<String, String> headers = request.getHeaders();
        for (Map.Entry<String, String> entry : headers.entrySet()
                ) {

            // The match ignores case, so "content-length" is dropped too; the entity supplies the
            // length.
            if (entry.getKey().equalsIgnoreCase("Content-Length")) {
                continue;
            }
            base.addHeader(entry.getKey(), entry.getValue());
        }
    }

    private HttpEntity toBufferedEntity(HttpEntity entity) {
        HttpEntity newEntity = null;
        try {
            newEntity = new BufferedHttpEntity(entity);
        } catch (IOException e) {
            // Wraps the IOException from reading the entity into memory in an unchecked exception
            // that keeps the cause.
            throw new RuntimeException("Unable to create HTTP entity: " + e.getMessage(), e);
        }
        return newEntity;
    }
}
