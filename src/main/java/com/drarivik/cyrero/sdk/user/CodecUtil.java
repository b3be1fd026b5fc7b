package com.drarivik.cyrero.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Request building blocks of the backup API: the device's uuid, form parameters, signed URL
 * parameters, and response bodies as text.
 */
public final class CodecUtil {

    /** Name of the parameter that carries the signature of the other parameters. */
    public static final String SIGN_KEY = "sign";

    private static final String PREFS_NAME = "cyrero_sdk_user";
    private static final String PREF_UUID = "uuid";

    private CodecUtil() {
    }

    /**
     * The device's uuid: the MD5 of its Android ID, or, where the device has none, a random uuid
     * that is kept so that later calls give the same value.
     */
    public static synchronized String getUuid(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // no Android ID: fall through to the kept uuid
        }
        if (!TextUtils.isEmpty(androidId)) {
            return HashUtil.hashString(androidId);
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(PREF_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_UUID, uuid).commit();
        }
        return uuid;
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
     * URL parameters keys[i] = values[i] in the given order, followed by {@link #SIGN_KEY}: the
     * MD5 of the parameters sorted by name and joined as k1=v1&k2=v2, followed by the secret.
     * A null value counts as "".
     */
    public static Map<String, String> buildSignedParams(String[] keys, String[] values, String secret) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < keys.length; i++) {
            params.put(keys[i], values[i] != null ? values[i] : "");
        }
        String[] sorted = params.keySet().toArray(new String[params.size()]);
        Arrays.sort(sorted);
        StringBuilder plain = new StringBuilder();
        for (String key : sorted) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(key).append('=').append(params.get(key));
        }
        plain.append(secret != null ? secret : "");
        params.put(SIGN_KEY, HashUtil.hashString(plain.toString()));
        return params;
    }
}
