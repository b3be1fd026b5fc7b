/*
 * Singleton that holds per-category update state and serves as the version source for downloads.
 * load reads the stored JSON version list, records each category's type and builds its download
 * request; the path, status and version lookups read the map that load fills, so load must be
 * called first. applyPatch turns a downloaded file into the installed one through an optional
 * unzip, an optional patch step, and then an incremental merge or a plain replace. It also answers
 * network queries for the stored context.
 */
package ks.cm.antivirus.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.PriorityQueue;

import com.cleanmaster.security.util.NetworkUtil;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.DataFileUtils;
import ks.cm.antivirus.utils.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager for update subsystem.
 *
 */
public class UpdateManager implements VersionSource {
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }

        return instance;
    }

    private static String updateUrl = "https://update-server.example/data";

    /**
     * Shared preferences file, named after the package, where getVersionData finds the stored
     * list.
     */
    private static final String prefsName
            = MobileDubaApplication.getInstance().getPackageName() + ".update.UpdateManager";
    private static String cachedVersion = null;

    private Context context;
    private String dataDirPath;
    private String patchDirPath;
    private String latestVersion;
    private String newestVersion;
    private Map<String, Integer> versionMap;
    private String updateInfo;
    private String extra = "";
    private String message = "";
    private final PriorityQueue<Object> taskQueue = new PriorityQueue<>();
    private BroadcastReceiver networkReceiver = null;
    private IntentFilter networkFilter = null;
    private Intent alarmIntent = null;
    private PendingIntent alarmPendingIntent = null;
    private AlarmManager alarmManager = null;

    public String getVersionData() {
        if (context == null) {
            return null;
        }

        // Returns null before load has set a context, or when no list was stored.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("version_data", null);
    }

    /**
     * Reads the version list the update server gave (getVersionData): {"data":[{"name", "type",
     * "version", "path", "size", "md5", "compressed", "patch", "key", "level"}]}. Each category
     * listed keeps its file under the files dir's "data/" (type 4: increments under "patch/").
     * @return the offered file of each category, in list order
     */
    synchronized Map<String, UpdateRequest> load(Context ctx) {
        context = ctx;
        // A category's installed file is data/<name>; its download, unzipped and patched copies
        // add .dwn, .unz and .pat to that path.
        dataDirPath = ctx.getFilesDir() + "/data/";
        patchDirPath = ctx.getFilesDir() + "/patch/";
        new File(dataDirPath).mkdirs();
        new File(patchDirPath).mkdirs();
        versionMap = new HashMap<String, Integer>();
        Map<String, UpdateRequest> requests = new LinkedHashMap<String, UpdateRequest>();
        try {
            // When no list is stored, String.valueOf yields the text "null", which is not a JSON
            // object, so the catch leaves the result empty.
            JSONArray list = new JSONObject(String.valueOf(getVersionData())).getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                UpdateRequest r = new UpdateRequest();
                r.version = o.getString("version");
                r.path = o.getString("path");
                r.size = o.optLong("size");
                // md5 and key stay null when absent; a null md5 makes download skip the hash
                // check.
                r.md5 = o.optString("md5", null);
                r.compressed = o.optBoolean("compressed");
                r.patchType = o.optInt("patch");
                r.key = o.optString("key", null);
                r.level = o.optInt("level");
                // Type defaults to 1; type 4 marks categories updated incrementally, with a file
                // under patch/.
                versionMap.put(o.getString("name"), o.optInt("type", 1));
                // A repeated name overwrites the earlier entry but keeps that entry's original
                // position in the LinkedHashMap.
                requests.put(o.getString("name"), r);
            }
        } catch (JSONException e) {
            // no list, or not one this version reads: nothing is offered
        }
        return requests;
    }

    @Override
    public String getVersion(String categoryName, String typeName) {
        return getDisplayVersion(categoryName);
    }

    /**
     * Returns false when a step fails, and then deletes the file being worked on at that point.
     * Worked case: a compressed request with patch type 1 goes from abc.dwn to abc.unz (dwn
     * deleted), then to abc.pat (unz deleted), then replaces or merges into abc.
     */
    boolean applyPatch(String categoryName, UpdateRequest request, String oldVersion) {
        String dataPath = this.getDataPath(categoryName);
        String src = this.getDownloadPath(categoryName);
        boolean ret = true;

        // Unzip first if needed
        if (request.compressed) {
            // Try to get decrypt key if possible
            String decryptKey = null;
            // Only patch type 0 passes the key to unzip; other types unzip without a key, and type
            // 1 uses the key when patching.
            if (request.patchType == 0) {
                decryptKey = request.key;
            }

            ret = DataFileUtils.unzip(src, dataPath + ".unz", decryptKey);
            if (ret) {
                new File(src).delete();
                src = dataPath + ".unz";
            }
        }

        // Patch then
        if (ret) {
            if (request.patchType == 1) {
                ret = PatchApplier.applyPatch(dataPath, src, dataPath + ".pat", request.key);
                if (ret) {
                    new File(src).delete();
                    src = dataPath + ".pat";
                }
            } else if (request.patchType == 2) {
                // A successful full apply returns at once, skipping the merge or replace step
                // below.
                ret = PatchApplier.applyFull(src, dataPath);
                if (ret) {
                    return true;
                }
            }
        }

        // Do incremental update if possible
        if (ret) {
            // Category type 4 merges into the installed file using the patch directory and the old
            // version; any other type overwrites it.
            if (getStatus(categoryName) == 4) {
                ret = DataFileUtils.applyIncremental(src, dataPath, getPatchPath(categoryName), oldVersion);
            } else {
                ret = DataFileUtils.replaceFile(src, dataPath);
            }
        }

        // Clean up downloaded file if something went wrong
        if (!ret) {
            new File(src).delete();
        }

        return ret;
    }

    boolean checkSystemLevel(int level) {
        // A level missing from the list defaults to 0, so such an entry passes whenever the device
        // level is not negative.
        return DeviceInfo.getSystemLevel() >= level;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getNewestVersion() {
        return newestVersion;
    }

    boolean hasVersion(String categoryName) {
        return versionMap.get(categoryName) != null ? true : false;
    }

    public int getStatus(String categoryName) {
        // Returns 0 before load; after load, the category must be one that the list contains.
        return versionMap == null ? 0 : versionMap.get(categoryName).intValue();
    }

    public String getDataPath(String categoryName) {
        if (versionMap == null) {
            return null;
        }
        Integer status = versionMap.get(categoryName);
        // Null before load, or for a category absent from the list.
        return status != null ? dataDirPath + categoryName : null;
    }

    public String getPatchPath(String categoryName) {
        if (versionMap == null) {
            return null;
        }
        Integer status = versionMap.get(categoryName);
        // Only type 4 categories have a patch path; others get null.
        return status != null && status.intValue() == 4 ? patchDirPath + categoryName : null;
    }

    public String getDisplayVersion(String categoryName) {
        // Must be called after load; the version is read from the installed file according to the
        // category's type, or null for an unlisted category.
        Integer typeValue = versionMap.get(categoryName);
        return typeValue != null ? DataFileUtils.readVersion(typeValue.intValue(), dataDirPath + categoryName) : null;
    }

    String getDownloadPath (String categoryName) {
        String dataPath = getDataPath(categoryName);
        // For category "abc" this is the files dir's data/abc.dwn.
        return dataPath == null ? null : dataPath + ".dwn";
    }

    public String getExtra() {
        return extra;
    }

    public boolean isWifi() {
        int netType = NetworkUtil.getNetworkType(context);
        return netType == NetworkUtil.TYPE_WIFI;
    }

    public boolean isMobileNetwork() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni;
        // An exception from the connectivity lookup counts as no network; the result is true only
        // for a connected mobile-type network.
        try {
            ni = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            ni = null;
        }
        if (ni != null && ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_MOBILE)) {
            result = true;
        }
        return result;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

}
