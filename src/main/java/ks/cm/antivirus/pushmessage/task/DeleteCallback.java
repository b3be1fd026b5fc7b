package ks.cm.antivirus.pushmessage.task;

import android.content.Context;

import com.drarivik.cyrero.sdk.settings.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ks.cm.antivirus.pushmessage.callback.PushMessageCallback;
import ks.cm.antivirus.scheduletask.ScheduledTask;

/**
 * Downloads one file of a pushed message (main.json, res.json) for its task, on the caller's
 * thread, through the server setting: onSuccess with this downloader (getResult holds the text)
 * on status 200, onFailure otherwise.
 */
public class DeleteCallback {
    static final int TIMEOUT_MS = 15000;

    private final ScheduledTask mTask;
    private final Context mContext;
    private final PushMessageCallback mCallback;
    private String mResult;

    public DeleteCallback(ScheduledTask task, Context context, PushMessageCallback callback) {
        mTask = task;
        mContext = context;
        mCallback = callback;
    }

    public String getResult() {
        return mResult;
    }

    public ScheduledTask getTask() {
        return mTask;
    }

    public void request(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerSetting.route(mContext, url)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                mResult = out.toString("UTF-8");
            }
        } catch (IOException e) {
            mResult = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (mResult != null) {
            mCallback.onSuccess(this);
        } else {
            mCallback.onFailure(this);
        }
    }
}
