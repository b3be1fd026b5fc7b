package com.drarivik.krcmd.util;

import com.drarivik.cyrero.sdk.settings.ServerSetting;
import com.drarivik.krcmd.env.AppEnv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests of the recommendation library. Each address goes through the server
 * setting; a failed try is repeated up to the given count.
 */
public class HttpFetcher {

    /**
     * @return the body of the first answer with status 200, or null when every try failed
     */
    public static String fetch(String url, int timeoutMillis, int tries) {
        String target = AppEnv.getContext() != null ? ServerSetting.route(AppEnv.getContext(), url) : ServerSetting.route(url);
        for (int i = 0; i < Math.max(1, tries); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setConnectTimeout(timeoutMillis);
                conn.setReadTimeout(timeoutMillis);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    continue;
                }
                InputStream in = conn.getInputStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    return out.toString("UTF-8");
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // try again
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }
}
