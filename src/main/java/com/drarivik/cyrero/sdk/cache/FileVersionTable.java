/*
 * Stores one version number per tid in files_version. saveVersion inserts or updates by tid, and
 * getVersion reads the value back through readVersion, defaulting to 0.
 */
package com.drarivik.cyrero.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.drarivik.cyrero.sdk.database2.BaseDao;

import java.util.HashMap;
import java.util.Map;

public class FileVersionTable extends BaseDao {
	private static FileVersionTable instance = null;

    public static synchronized FileVersionTable getInstance(Context context) {
        if (instance == null) {
        	instance = new FileVersionTable(context);
        }
        return instance;
    }

    public FileVersionTable(Context context) {
        super("files_version", context,  OpenApiDbConfig.getInstance());
    }

    @Override
    protected Object readRow(Cursor cursor, int position) {
        return readVersion(cursor, position);
    }

    protected Long readVersion(Cursor cursor, int position) {
        return cursor.getLong(cursor.getColumnIndex("version"));
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> values = new HashMap<String, String>();
        values.put(BaseColumns._ID, "INTEGER PRIMARY KEY");
        values.put("tid", "LONG");
        values.put("version", "LONG");
        return values;
    }

	/**
	 * Checking existence before choosing insert or update keeps one row per tid only when calls do
	 * not overlap, since no lock is taken here. Any exception is swallowed, so a failed save is
	 * silent.
	 */
	public void saveVersion(long tid, long version) {
		String selection = "tid=" + tid;

		ContentValues value = new ContentValues();
		value.put("tid", tid);
		value.put("version", version);
		
		try {
			if (!exists(selection, null)) {
				insert(value);
			} else {
				update(value, selection, null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Example: with no row for tid 5, queryFirst gives null and 0 is returned, so 0 also means
	 * that no version is stored.
	 */
	public long getVersion(long tid) {
		String sql = "tid=" + tid;
        Long version = (Long) queryFirst(ALL_COLUMNS, sql, null);
        return (version != null ? version.longValue() : 0);
	}
}
