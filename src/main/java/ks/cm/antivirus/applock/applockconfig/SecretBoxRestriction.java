package ks.cm.antivirus.applock.applockconfig;

import android.os.Environment;

/**
 * Why the secret box (the vault behind the app lock) cannot be offered right now; an empty reason
 * means nothing blocks it.
 */
public class SecretBoxRestriction {
    public static final String REASON_STORAGE_UNAVAILABLE = "storage_unavailable";

    /** The vault keeps its files on external storage, so it needs that storage mounted. */
    public static String getReason() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return REASON_STORAGE_UNAVAILABLE;
        }
        return "";
    }
}
