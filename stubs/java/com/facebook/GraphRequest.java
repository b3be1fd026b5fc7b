/*
 * Stand-in for Facebook's Android SDK GraphRequest (com.facebook): asks the Graph API over HTTP.
 * Its address goes through the one server setting (ServerSetting), so here it reaches the
 * replacement server on 127.0.0.1.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drarivik.cyrero.sdk.settings.ServerSetting;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class GraphRequest {
    static final String GRAPH_URL = "https://graph.facebook.com/";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    /** Asks for the signed-in user. */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters == null ? new Bundle() : parameters;
    }

    /** Sends the request on a worker thread; the callback gets the answer on the main thread. */
    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = execute();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onCompleted(response.getJSONObject(), response);
                        }
                    }
                });
            }
        }, "GraphRequest").start();
    }

    GraphResponse execute() {
        Uri.Builder uri = Uri.parse(GRAPH_URL + mGraphPath).buildUpon();
        for (String key : mParameters.keySet()) {
            uri.appendQueryParameter(key, String.valueOf(mParameters.get(key)));
        }
        if (mAccessToken != null) {
            uri.appendQueryParameter("access_token", mAccessToken.getToken());
        }
        HttpURLConnection conn = null;
        try {
            String url = ServerSetting.route(FacebookSdk.getApplicationContext(), uri.build().toString());
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() >= 400) {
                return new GraphResponse(null);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return new GraphResponse(new JSONObject(body.toString("UTF-8")));
        } catch (Exception e) {
            return new GraphResponse(null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
