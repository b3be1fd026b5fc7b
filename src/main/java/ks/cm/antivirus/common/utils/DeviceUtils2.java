package ks.cm.antivirus.common.utils;

import ks.cm.antivirus.main.GlobalPref;

/**
 * The state of this device's data moving over from an older version of the app. Uploads wait
 * while a move is marked and not yet done.
 */
public class DeviceUtils2 {

    private static final String KEY_MIGRATION = "device_data_migration";
    private static final String KEY_MIGRATION_DONE = "device_data_migration_done";

    public static void markMigration(boolean migration) {
        GlobalPref.getInstance().putBoolean(KEY_MIGRATION, migration);
    }

    public static void markMigrationDone(boolean done) {
        GlobalPref.getInstance().putBoolean(KEY_MIGRATION_DONE, done);
    }

    public static boolean canUpload() {
        GlobalPref pref = GlobalPref.getInstance();
        return !pref.getBoolean(KEY_MIGRATION, false) || pref.getBoolean(KEY_MIGRATION_DONE, false);
    }
}
