package com.drarivik.krcmd.quickconfig;

import android.content.Context;
import android.net.Uri;

import com.drarivik.krcmd.core.QuickRcmdItem;
import com.drarivik.krcmd.env.AppEnv;
import com.drarivik.krcmd.locale.LocaleCodeRegistry;
import com.drarivik.krcmd.log.KrcmdLog;
import com.drarivik.krcmd.sharedprefs.ConfigProviderClient;
import com.drarivik.krcmd.util.HttpFetcher;
import com.drarivik.krcmd.util.JsonFileStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;

import ks.cm.antivirus.recommendapps.NullActivity;

/**
 * Fetches the quick-recommendation config of the product from the recommendation server and keeps
 * it in the app's "rcmd" directory (quick_config.json). init records what the host asks for and
 * fetches at once when told to force it; checkUpdate fetches when recommendations are on and the
 * kept config is older than UPDATE_INTERVAL, or when forced. Each item of a newly kept config
 * ({"items":[{"actionType","title","text",...}]}, keys named as QuickRcmdItem's fields) is posted
 * as a recommendation notification.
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

    public void init(boolean forceUpdate, boolean updatePkgInfo, int productId) {
        synchronized (this) {
            mForce = forceUpdate;
            mProductId = productId;
        }
        if (forceUpdate) {
            checkUpdate();
        }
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
            JSONObject config = new JSONObject(body);
            boolean saved = JsonFileStore.save(config, file.getAbsolutePath());
            synchronized (this) {
                mForce = false;
            }
            JSONArray items = config.optJSONArray("items");
            for (int i = 0; saved && items != null && i < items.length(); i++) {
                NullActivity.sendNotify(ctx, toItem(items.getJSONObject(i), i));
            }
            return saved;
        } catch (JSONException | IllegalAccessException e) {
            KrcmdLog.log("quick config parse error");
            return false;
        }
    }

    /**
     * Each field takes the key of its name; an item without a notifyIndex takes its place in the
     * list, so that each gets a notification of its own.
     */
    private static QuickRcmdItem toItem(JSONObject o, int position) throws IllegalAccessException {
        QuickRcmdItem item = new QuickRcmdItem();
        item.notifyIndex = position;
        for (Field f : QuickRcmdItem.class.getFields()) {
            f.set(item, f.getType() == int.class ? (Object) o.optInt(f.getName(), f.getInt(item)) : o.optString(f.getName()));
        }
        return item;
    }
}
