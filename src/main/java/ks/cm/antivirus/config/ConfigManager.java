package ks.cm.antivirus.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local switches of the app kept in their own preferences file: the user-migration flag that the
 * lock-screen upgrade notice reads once and clears.
 */
public class ConfigManager {
    private static final String PREFS_NAME = "cms_config";
    private static final String KEY_USER_MIGRATE_FLAG = "user_migrate_flag";

    private static ConfigManager sInstance;
    private final SharedPreferences mPrefs;

    private ConfigManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigManager(context);
        }
        return sInstance;
    }

    public int getUserMigrateFlag() {
        return mPrefs.getInt(KEY_USER_MIGRATE_FLAG, 0);
    }

    public void setUserMigrateFlag(int flag) {
        mPrefs.edit().putInt(KEY_USER_MIGRATE_FLAG, flag).apply();
    }
}
