package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.net.Uri;

import com.drarivik.cloudconfig.api.CloudConfigParamProvider;
import com.drarivik.cloudconfig.env.CloudConfigEnv;
import com.drarivik.cloudconfig.provider.ConfigProviderRegistry;
import com.drarivik.cyrero.sdk.settings.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the config entries from the config server and hands them to CloudConfigManager. The
 * request names the product, channel, version and language; the address goes through the
 * server setting.
 */
public class DeepCloudConfigUpdater {
    static final String CONFIG_URL = "https://cloudconfig.example/api/config";
    static final long READY_TIMEOUT_MS = 10000L;
    static final String PREFS = "cloud_config";
    static final String KEY_LAST_UPDATE = "last_update";

    private static final DeepCloudConfigUpdater sInstance = new DeepCloudConfigUpdater();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static DeepCloudConfigUpdater getInstance() {
        return sInstance;
    }

    /**
     * Queues a fetch on the updater's own thread.
     */
    public void update() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (!CloudConfigEnv.awaitReady(READY_TIMEOUT_MS)) {
                    // keep waiting until the host has finished init
                }
                updateNow();
            }
        });
    }

    /**
     * Fetches on the calling thread. @return true when the server's answer was taken
     */
    boolean updateNow() {
        Context context = CloudConfigEnv.getContext();
        if (context == null || !CloudConfigEnv.awaitReady(READY_TIMEOUT_MS)) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerSetting.route(context, buildUrl())).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            boolean taken = CloudConfigManager.getInstance().save(bytes.toString("UTF-8"));
            if (taken) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putLong(KEY_LAST_UPDATE, System.currentTimeMillis()).apply();
            }
            return taken;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static String buildUrl() {
        Uri.Builder b = Uri.parse(CONFIG_URL).buildUpon()
                .appendQueryParameter("product", CloudConfigEnv.getProduct())
                .appendQueryParameter("channel", CloudConfigEnv.getChannel())
                .appendQueryParameter("intl", CloudConfigEnv.isIntl() ? "1" : "0")
                .appendQueryParameter("lang", Locale.getDefault().getLanguage());
        CloudConfigParamProvider p = ConfigProviderRegistry.get();
        if (p != null) {
            b.appendQueryParameter("version", p.getVersion());
            if (p.getExtraParam() != null && p.getExtraParam().length() > 0) {
                b.appendQueryParameter(p.getExtraParam(), p.getExtraValue());
            }
        }
        return b.build().toString();
    }
}
