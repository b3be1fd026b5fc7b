package com.drarivik.cyrero.sdk.user;

import com.drarivik.user.core.common.util.DeviceUtils2;

import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request building blocks of the backup API: form parameters, signed URL parameters, and
 * response bodies as text.
 */
public final class CodecUtil {

    /** Name of the parameter that carries the check value of the other parameters. */
    public static final String CHECK_KEY = "vc";

    private CodecUtil() {
    }

    /** The bytes as text in the charset; the platform charset when that one is not known. */
    public static String bytesToString(byte[] bytes, String charset) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /** Form parameters: keys[i] paired with values[i]. */
    public static List<BasicNameValuePair> buildParams(String[] keys, String[] values) {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(keys.length);
        for (int i = 0; i < keys.length; i++) {
            pairs.add(new BasicNameValuePair(keys[i], values[i]));
        }
        return pairs;
    }

    /**
     * URL parameters keys[i] = values[i] in the given order, followed by {@link #CHECK_KEY}: the
     * CRC32 of the values joined in that order and followed by the secret, as the form requests
     * sign theirs. A null value counts as "".
     */
    public static Map<String, String> buildSignedParams(String[] keys, String[] values, String secret) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            String value = values[i] != null ? values[i] : "";
            params.put(keys[i], value);
            plain.append(value);
        }
        plain.append(secret != null ? secret : "");
        params.put(CHECK_KEY, Long.toString(DeviceUtils2.crc32(plain.toString().getBytes())));
        return params;
    }
}
