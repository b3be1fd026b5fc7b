package ks.cm.antivirus.pushmessage.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.settings.ServerSetting;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import ks.cm.antivirus.common.ChannelHelper;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Tells the push server the device's push registration id, so that pushes reach this app. The
 * form names the package, version, channel and language; the address goes through the server
 * setting. Runs on the caller's thread.
 */
public class PushMessageSender {
    static final String REGISTER_URL = "https://push.example/api/register";
    static final int TIMEOUT_MS = 10000;

    /**
     * @return true when the server took the id
     */
    public static boolean send(String registrationId) {
        if (TextUtils.isEmpty(registrationId)) {
            return false;
        }
        Context ctx = MobileDubaApplication.getInstance().getApplicationContext();
        String form = new Uri.Builder()
                .appendQueryParameter("regid", registrationId)
                .appendQueryParameter("pkg", ctx.getPackageName())
                .appendQueryParameter("ver", MobileDubaApplication.NEW_BUILD_NUM)
                .appendQueryParameter("channel", String.valueOf(ChannelHelper.getChannelId()))
                .appendQueryParameter("lang", Locale.getDefault().getLanguage())
                .build().getEncodedQuery();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerSetting.route(ctx, REGISTER_URL)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
