package com.drarivik.cyrero.sdk.user;

import com.drarivik.cyrero.sdk.http.request.Request;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a request's parameters into form pairs or a query string, and cleans header values.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    /** The request's parameters as name/value pairs, in the map's order. */
    public static List<NameValuePair> toNameValuePairs(Request<?> request) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        Map<String, String> params = request.getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return pairs;
    }

    /** The parameters URL-encoded (UTF-8) as a=1&b=2, or null when the request has none. */
    public static String encodeParameters(Request<?> request) {
        Map<String, String> params = request.getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        return URLEncodedUtils.format(toNameValuePairs(request), "UTF-8");
    }

    /** A header value without surrounding white space and quotes, e.g. an ETag's digest. */
    public static String cleanValue(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }
}
