/*
 * Caches key/value entries per tid in the entries_list table. queryEntry builds a tid-plus-key
 * filter and returns the first matching row as an EntryBean. saveEntry uses the same filter to
 * choose between update and insert. Both methods hold this instance's read/write lock, so a lookup
 * never overlaps a save made through the same object.
 */
package com.drarivik.cyrero.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.transfer2.EntryBean;
import com.drarivik.cyrero.sdk.transfer2.EntryInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EntryCache extends BaseDao {
	private static EntryCache instance = null;
	/**
	 * Each object created through the public constructor gets its own lock, so only calls made
	 * through the same instance exclude one another.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();

    public EntryCache(Context context) {
        super("entries_list", context, OpenApiDbConfig.getInstance());
    }

    public static synchronized EntryCache getInstance(Context context) {
        if (instance == null) {
        	instance = new EntryCache(context);
        }
        return instance;
    }

    @Override
    protected Object readRow(Cursor cursor, int position) {
        return toEntry(cursor, position);
    }

    protected EntryBean toEntry(Cursor cursor, int position) {
        EntryBean entry = new EntryBean();
        entry.setKey(cursor.getString(cursor.getColumnIndex("key")));
        entry.setValue(cursor.getString(cursor.getColumnIndex("value")));
        return entry;
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> values = new HashMap<String, String>();
        values.put(BaseColumns._ID, "INTEGER PRIMARY KEY");
        values.put("tid", "LONG");
        values.put("key", "TEXT");
        values.put("value", "TEXT");
        return values;
    }

	/**
	 * Returns null both when no row matches and when the query throws; the exception is only
	 * logged. Example: tid 7 and key it's give the filter tid=7 and key='it''s'. A null key is
	 * matched as the text null.
	 */
	public EntryBean queryEntry(long tid, String key) {
		// quotes in the key are doubled so it stays a single SQL literal
		String selection = "tid=" + tid + " and " + 
				"key='" + String.valueOf(key).replace("'", "''") +  "'";
		
		lock.readLock().lock();
		try {
	        return (EntryBean) queryFirst(ALL_COLUMNS, selection, null);
		} catch (Exception e) {
			Logger.exception("queryEntry", e);
		} finally {
			lock.readLock().unlock();
		}
		
		return null;
	}

	public long saveEntry(long tid, EntryInfo entry, boolean nonExist) {
		long result = 0;
		// quotes in the key are doubled so it stays a single SQL literal
		String selection = "tid=" + tid + " and " + 
				"key='" + String.valueOf(entry.getKey()).replace("'", "''") +  "'";   

		ContentValues value = new ContentValues();
		value.put("tid", tid);
		value.put("key", entry.getKey());
		value.put("value", entry.getValue());
		
		lock.writeLock().lock();
		try {
			// With nonExist true, a missing row stays absent and 0 is returned, so only entries
			// that are already cached get refreshed. With false, the entry is inserted. The result
			// is whatever insert or update returns, or 0 after a logged exception.
			if (!exists(selection, null)) {
				if (!nonExist) {
					result = insert(value);
				}
			} else {
				result = update(value, selection, null);
			}
		} catch (Exception e) {
			Logger.exception("saveEntry", e);
		} finally {
			lock.writeLock().unlock();
		}
		
		return result;
	}
}
