package ks.cm.antivirus.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Cross-process access to ConfigStore for GlobalPref: a read asks getType for
 * URI_CONFIG/&lt;key&gt; and gets the stored value back as the "type"; a write inserts
 * config_key / config_value into URI_CONFIG.
 */
public class DubaConfigProvider extends ContentProvider {
    public static final String AUTHORITY = "com.cmsecurity.cloudspace.DubaConfigProvider";
    public static final Uri URI_CONFIG = Uri.parse("content://" + AUTHORITY + "/config");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String key = uri.getLastPathSegment();
        if (key == null || "config".equals(key) && uri.getPathSegments().size() < 2) {
            return null;
        }
        return ConfigStore.getInstance(getContext()).getString(key);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            return null;
        }
        String key = values.getAsString("config_key");
        if (key == null) {
            return null;
        }
        ConfigStore.getInstance(getContext()).putString(key, values.getAsString("config_value"));
        return Uri.withAppendedPath(URI_CONFIG, key);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return insert(uri, values) != null ? 1 : 0;
    }
}
