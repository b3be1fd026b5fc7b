package com.drarivik.krcmd.quickconfig;

import android.content.Context;
import android.net.Uri;

import com.drarivik.krcmd.env.AppEnv;
import com.drarivik.krcmd.locale.LocaleCodeRegistry;
import com.drarivik.krcmd.log.KrcmdLog;
import com.drarivik.krcmd.sharedprefs.ConfigProviderClient;
import com.drarivik.krcmd.util.HttpFetcher;
import com.drarivik.krcmd.util.JsonFileStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Fetches the quick-recommendation config of the product from the recommendation server and keeps
 * it in the app's "rcmd" directory (quick_config.json). init records what the host asks for;
 * checkUpdate fetches when recommendations are on and the kept config is older than
 * UPDATE_INTERVAL, or when init was told to force it.
 */
public class ConfigUpdater {
    static final String CONFIG_URL = "https://rcmd.example/api/quickconfig";
    static final String FILE_NAME = "quick_config.json";
    static final long UPDATE_INTERVAL = 6 * 60 * 60 * 1000L;
    static final int TIMEOUT_MS = 5000;

    private static final ConfigUpdater sInstance = new ConfigUpdater();

    private boolean mForce;
    private int mProductId;

    public static ConfigUpdater getInstance() {
        return sInstance;
    }

    public synchronized void init(boolean forceUpdate, boolean updatePkgInfo, int productId) {
        mForce = forceUpdate && updatePkgInfo;
        mProductId = productId;
    }

    /**
     * Fetches on the calling thread. @return true when a new config was kept
     */
    public boolean checkUpdate() {
        Context ctx = AppEnv.getContext();
        if (ctx == null || !AppEnv.isEnabled()) {
            return false;
        }
        File file = new File(ctx.getDir("rcmd", Context.MODE_PRIVATE), FILE_NAME);
        synchronized (this) {
            if (!mForce && file.exists() && System.currentTimeMillis() - file.lastModified() < UPDATE_INTERVAL) {
                return false;
            }
        }
        Uri.Builder b = Uri.parse(CONFIG_URL).buildUpon()
                .appendQueryParameter("pid", String.valueOf(mProductId))
                .appendQueryParameter("channel", AppEnv.getChannelId())
                .appendQueryParameter("apkversion", AppEnv.getVersionCode())
                .appendQueryParameter("lang", LocaleCodeRegistry.getLocaleCode());
        if (ConfigProviderClient.getInstance().getBoolean("report_pkg_info", false)) {
            b.appendQueryParameter("pkg", ctx.getPackageName());
        }
        String body = HttpFetcher.fetch(b.build().toString(), TIMEOUT_MS, 2);
        if (body == null) {
            return false;
        }
        try {
            boolean saved = JsonFileStore.save(new JSONObject(body), file.getAbsolutePath());
            synchronized (this) {
                mForce = false;
            }
            return saved;
        } catch (JSONException e) {
            KrcmdLog.log("quick config parse error");
            return false;
        }
    }
}
