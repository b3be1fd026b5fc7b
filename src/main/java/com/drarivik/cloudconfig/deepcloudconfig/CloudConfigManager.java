package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;

import com.drarivik.cloudconfig.env.CloudConfigEnv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.common.utils.IoUtils;

/**
 * The cloud config entries this device holds. The last answer of the config server is kept in
 * the files directory (cloud_config.json) and read back on first use; refresh asks the server
 * again and then runs the callbacks added before it.
 *
 * The answer is {"configs":[{"type":9,"section":"...","data":{...}}, ...]}.
 */
public class CloudConfigManager {
    static final String CACHE_FILE = "cloud_config.json";

    private static final CloudConfigManager sInstance = new CloudConfigManager();

    private final List<ConfigInfo> mConfigs = new ArrayList<ConfigInfo>();
    private final List<Runnable> mCallbacks = new ArrayList<Runnable>();
    private boolean mLoaded;

    public static CloudConfigManager getInstance() {
        return sInstance;
    }

    /**
     * The entries of one function type and section, in the server's order; empty when none.
     */
    public synchronized List<ConfigInfo> getConfigs(int funcType, String section) {
        loadIfNeeded();
        List<ConfigInfo> result = new ArrayList<ConfigInfo>();
        for (ConfigInfo info : mConfigs) {
            if (info.getFuncType() == funcType && info.getSection() != null && info.getSection().equals(section)) {
                result.add(info);
            }
        }
        return result;
    }

    public synchronized void addCallback(Runnable callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Asks the server for the current entries on the calling thread, then runs every callback.
     */
    public void refresh() {
        DeepCloudConfigUpdater.getInstance().updateNow();
        List<Runnable> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<Runnable>(mCallbacks);
        }
        for (Runnable r : callbacks) {
            r.run();
        }
    }

    /**
     * Takes a server answer: parses it, replaces the entries and keeps it for the next start.
     * An answer that does not parse changes nothing.
     */
    synchronized boolean save(String body) {
        List<ConfigInfo> parsed;
        try {
            parsed = parse(body);
        } catch (JSONException e) {
            return false;
        }
        mConfigs.clear();
        mConfigs.addAll(parsed);
        mLoaded = true;
        File file = cacheFile();
        if (file != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(body.getBytes("UTF-8"));
            } catch (IOException e) {
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
        return true;
    }

    synchronized void loadIfNeeded() {
        if (mLoaded) {
            return;
        }
        File file = cacheFile();
        if (file == null) {
            return;
        }
        mLoaded = true;
        if (!file.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            mConfigs.clear();
            mConfigs.addAll(parse(bytes.toString("UTF-8")));
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static List<ConfigInfo> parse(String body) throws JSONException {
        List<ConfigInfo> list = new ArrayList<ConfigInfo>();
        JSONArray configs = new JSONObject(body).getJSONArray("configs");
        for (int i = 0; i < configs.length(); i++) {
            JSONObject item = configs.getJSONObject(i);
            Object data = item.opt("data");
            list.add(new ConfigInfo(item.optInt("type"), item.optString("section"),
                    data == null ? "{}" : data.toString()));
        }
        return list;
    }

    private static File cacheFile() {
        Context context = CloudConfigEnv.getContext();
        return context == null ? null : new File(context.getFilesDir(), CACHE_FILE);
    }
}
