package ks.cm.antivirus.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The global settings store. It lives in the defend-service process, which reads and writes it
 * directly; every other process reaches it through DubaConfigProvider. Values are kept as strings
 * in the "cms" preferences file, the file GlobalPref.backupPrefs/restorePrefs copy.
 */
public class ConfigStore {
    public static final String PREFS_NAME = "cms";

    private static ConfigStore sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private ConfigStore(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One store per application (a new application object, as a test host makes, gets its own).
     */
    public static synchronized ConfigStore getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new ConfigStore(app);
        }
        return sInstance;
    }

    /**
     * Values restored from a backup may carry their own type; each comes back as its text.
     */
    public String getString(String key) {
        Object value = mPrefs.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }
}
