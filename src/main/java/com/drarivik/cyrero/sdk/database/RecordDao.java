/*
 * Base data access for backup and restore records keyed by the key column. A location bit mask
 * marks each record as on the device (1), on the server (2) or both (3), and the backup_checked,
 * restore_checked, _delete and is_deleted columns mark what is queued. Subclasses map entries to
 * rows through toContentValues and readRecord, while generic reads and writes come from BaseDao.
 * Batch methods such as saveAll, unmarkBackup and unmarkRestore first load a key-to-location map
 * with loadLocations, then apply per-key inserts, updates or deletes inside one transaction.
 */
package com.drarivik.cyrero.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.database2.BaseDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T must extend BackupEntry because saveAll reads each entry's getPath, which returns its key, and
 * its getLocation.
 */
public abstract class RecordDao<T extends BackupEntry> extends BaseDao {

	/** The Constant COLUMN_KEY. */
	public static final String COLUMN_KEY = "key";

	/** The Constant COLUMN_SPECIAL_KEY. */
	public static final String COLUMN_SPECIAL_KEY = "special_key";

	/** The Constant COLUMN_LOCATION. */
	public static final String COLUMN_LOCATION = "location";

	/** The Constant COLUMN_BACKUP_CHECKED. */
	public static final String COLUMN_BACKUP_CHECKED = "backup_checked";

	/** The Constant COLUMN_RESTORE_CHECKED. */
	public static final String COLUMN_RESTORE_CHECKED = "restore_checked";

	/** The Constant COLUMN_DELETE. */
	public static final String COLUMN_DELETE = "_delete";

	/** The Constant COLUMN_IS_DELETED. */
	public static final String COLUMN_IS_DELETED = "is_deleted";

	/** The Constant LOCATION_LOCAL. */
	public static final int LOCATION_LOCAL = 1;

	/** The Constant LOCATION_SERVER. */
	public static final int LOCATION_SERVER = 1 << 1;

	/** The Constant LOCATION_BOTH. */
	public static final int LOCATION_BOTH = LOCATION_LOCAL | LOCATION_SERVER;// (LOCATION_LOCAL + LOCATION_SERVER)

	/** The context2. */
	protected Context context2 = null;

	/** The table name. */
	protected String tableName = "";

	/**
	 * Instantiates a new record dao.
	 *
	 * @param tableName
	 *            the table name
	 * @param context
	 *            the context
	 * @param config
	 *            the config
	 */
	public RecordDao(String tableName, Context context,
			com.drarivik.cyrero.sdk.database2.DatabaseConfig config) {
		super(tableName, context, config);
		// tableName is concatenated directly into raw SQL by several methods below.
		this.tableName = tableName;
		this.context2 = context;
	}

	/**
	 * Counts rows whose key is in the list and whose location has the server bit (2) set, that is
	 * location 2 or 3. A null list or any exception gives 0. Example: keys a, b and c stored at
	 * locations 1, 2 and 3 count 2.
	 */
	public int countByKeys(List<String> keys) {
		if (keys == null) {
			return 0;
		}
		try {
			String where = inClause(COLUMN_KEY, true, keys);
			String sql = "select * from " + getTableName() + " where " + where + " AND location & 2 > 0";
			return countRows(sql);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Maps key, or special_key when isSpecial is true, to location for every row. A repeated key
	 * keeps the last row read, and an exception returns whatever was read so far.
	 */
	public Map<String, Integer> loadLocations(boolean isSpecial) {
		Map<String, Integer> locations = new HashMap<String, Integer>();
		Cursor cursor = null;
		try {
			if (isSpecial) {
				cursor = queryCursor(new String[] { COLUMN_SPECIAL_KEY, COLUMN_LOCATION }, null, null, null);
			} else {
				cursor = queryCursor(new String[] { COLUMN_KEY, COLUMN_LOCATION }, null, null, null);
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					locations.put(cursor.getString(0), cursor.getInt(1));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return locations;
	}

	/**
	 * Counts rows matching the selection by the size of a cursor over the key column. A null
	 * cursor or an exception gives 0.
	 */
	protected int countWhere2(String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = queryCursor(new String[] { COLUMN_KEY }, selection, selectionArgs, null);
			if (cursor != null) {
				return cursor.getCount();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	protected void insertItem(T entry) {
		ContentValues contentValues = toContentValues(entry);
		insert(contentValues);
	}

	/**
	 * Merges entries into the table. An unknown key is inserted, while a known key whose stored
	 * location differs gets the bitwise OR of both locations through updateFlag. Example: stored 1
	 * and incoming 2 give 3, which also clears both check columns; a stored 3 is left alone.
	 */
	public void saveAll(Collection<T> items) {
		Map<String, Integer> existmap = loadLocations(false);

		SQLiteDatabase db = getDatabase();

		try {
			db.beginTransaction();
			for (T entry : items) {
				if (existmap.containsKey(entry.getPath())) {
					int oldFlag = existmap.get(entry.getPath());

					// 两个都已经在设备或者在云上的标志位都为11.
					if (oldFlag != 3) {
						// If the new flag is not the same as the old, we
						// change it.
						if (oldFlag != entry.getLocation()) {
							int newFlag = oldFlag | entry.getLocation();
							updateFlag(entry.getPath(), newFlag, false);
						}
					}
				} else {
					insertItem(entry);
					// Recording the inserted key makes a later entry with the same key in this
					// batch merge into that row instead of inserting a second one.
					existmap.put(entry.getPath(), entry.getLocation());
				}
			}
			// This is reached only if no exception was thrown; ending the transaction without this
			// mark rolls it back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {

			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs the raw SQL and returns the number of result rows, or 0 on failure.
	 */
	protected int countRows(String sql) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				return cursor.getCount();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * While this returns true, sumSize adds up the _size column. A subclass returning false makes
	 * sumSize multiply the checked count by getItemSize instead.
	 */
	public boolean hasSizeInfo() {
		return true;
	}

	/**
	 * This is the per-row amount that sumSize adds or multiplies by; it is 0 unless a subclass
	 * overrides it.
	 */
	public long getItemSize() {
		return 0;
	}

	/**
	 * Inserts every entry inside one transaction without checking for existing keys, unlike
	 * saveAll.
	 */
	public void insertAll(List<T> items) {
		SQLiteDatabase db = getDatabase();
		try {
			db.beginTransaction();
			for (T entry : items) {
				insertItem(entry);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Deletes the row for each key inside one transaction, which is not marked successful if any
	 * delete throws.
	 */
	public void deleteByKeys(List<String> keys) {
		SQLiteDatabase db = getDatabase();
		try {
			db.beginTransaction();
			for (String key : keys) {
				delete(COLUMN_KEY + " = ?", new String[] { String.valueOf(key) });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Action 1 counts rows checked for backup, 2 rows checked for restore, and 3 rows with _delete
	 * set; any other action gives 0.
	 */
	public int countChecked(int action) {
		int n = 0;
		if (action == 1) {
			n = countWhere2(COLUMN_BACKUP_CHECKED + " = 1 ", null);
		}
		if (action == 2) {
			n = countWhere2(COLUMN_RESTORE_CHECKED + " = 1 ", null);
		}
		if (action == 3) {
			n = countWhere2(COLUMN_DELETE + " = 1 ", null);
		}
		return n;
	}

	/**
	 * Flag 3 selects rows with _delete set, 2 rows checked for restore, and 1 rows checked for
	 * backup. With backups true, the backup case also drops rows whose is_deleted is 1.
	 */
	public List<T> queryChecked(int flag, boolean backups) {
		String selection = "";
		if (flag == 3) {
			selection = COLUMN_DELETE + " = 1 ";
		}
		if (flag == 2) {
			selection = COLUMN_RESTORE_CHECKED + " = 1 ";
		}
		if (flag == 1) {
			selection = COLUMN_BACKUP_CHECKED + " = 1 ";
			if (backups) {
				selection += " AND is_deleted != 1 ";
			}
		}
		return queryList(null, selection, null, null);
	}

	/**
	 * Action 1 totals rows checked for backup and 2 rows checked for restore; any other action
	 * returns 0 in the first branch. Example: three checked rows with _size 10, 20 and 30 and a
	 * getItemSize of 5 give 60 + 3 * 5 = 75.
	 */
	public long sumSize(int action) {
		if (this.hasSizeInfo()) {
			String qsql = "";
			if (action == 1) {
				// The table needs a _size column, and count(*) supplies the row count used for the
				// per-row amount.
				qsql = "select sum(_size), count(*) from " + tableName + " where " + COLUMN_BACKUP_CHECKED + " = 1";
			}
			if (action == 2) {
				qsql = "select sum(_size), count(*) from " + tableName + " where " + COLUMN_RESTORE_CHECKED + " = 1";
			}
			if (qsql.length() == 0) {
				return 0;
			}
			Cursor cursor = null;
			try {
				cursor = getDatabase().rawQuery(qsql, null);
				if (cursor != null) {
					cursor.moveToFirst();
					int n = cursor.getInt(1);
					long sum = cursor.getLong(0);
					return sum + n * getItemSize();
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return 0;
		} else {
			// Without size info the count comes from countChecked, which also accepts action 3.
			int n = countChecked(action);
			try {
				return n * getItemSize();
			} catch (Exception e) {
			}
			return 0;
		}
	}

	/**
	 * Delegates to saveAll, so the same merge rules apply.
	 */
	public void saveItems(Collection<T> items) {
		saveAll(items);
	}

	/**
	 * Reads full rows for the given keys through fromCursor. Null or empty input, or an exception,
	 * gives an empty list.
	 */
	public List<T> queryByKeys(String[] keys) {
		List<T> result = new ArrayList<T>();
		if (keys == null || keys.length == 0) {
			return result;
		}
		try {
			String where = inClause(COLUMN_KEY, true, keys);
			String sql = "select * from " + getTableName() + " where " + where;
			Cursor cursor = getDatabase().rawQuery(sql, null);
			result = fromCursor(cursor);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Applies updateFlag to each key in one transaction. Setting specialKey matches rows on
	 * special_key instead of key.
	 */
	public void updateFlags(List<String> keys, int flag, boolean specialKey) {
		SQLiteDatabase db = null;
		try {
			db = getDatabase();
			db.beginTransaction();
			for (String key : keys) {
				updateFlag(key, flag, specialKey);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Writes the location and sets the check columns to match it: 3 clears both, 1 checks only
	 * backup, and 2 checks only restore. Any other value writes just the location.
	 */
	protected void updateFlag(String key, int flag, boolean specialKey) {
		ContentValues cv = new ContentValues();

		if (flag == LOCATION_BOTH) {
			cv.put(COLUMN_BACKUP_CHECKED, "0");
			cv.put(COLUMN_RESTORE_CHECKED, "0");
		}
		if (flag == LOCATION_LOCAL) {
			cv.put(COLUMN_BACKUP_CHECKED, "1");
			cv.put(COLUMN_RESTORE_CHECKED, "0");
		}
		if (flag == LOCATION_SERVER) {
			cv.put(COLUMN_BACKUP_CHECKED, "0");
			cv.put(COLUMN_RESTORE_CHECKED, "1");
		}

		cv.put(COLUMN_LOCATION, flag);
		update(cv, specialKey ? COLUMN_SPECIAL_KEY + " = ?" : COLUMN_KEY + " = ?",
				new String[] { String.valueOf(key) });
	}

	/**
	 * Replaces the contents of the given collection with the keys of rows at location 1 or 3. A
	 * null collection is left untouched.
	 */
	public void collectLocalKeys(Collection<String> keys) {
		if (keys == null) {
			return;
		}
		keys.clear();
		String selection = COLUMN_LOCATION + " = " + LOCATION_LOCAL + " or " + COLUMN_LOCATION + " = "
				+ LOCATION_BOTH;
		if (TextUtils.isEmpty(selection)) {
			return;
		}
		Cursor cursor = queryCursor(new String[] { COLUMN_KEY }, selection, null, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					keys.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Undoes backup for the given keys. A local-only row (1) is deleted, and a row at both places
	 * (3) becomes server-only (2), which also checks it for restore. Keys at location 2, or absent
	 * from the table, are skipped.
	 */
	public void unmarkBackup(Collection<String> keys) {
		Map<String, Integer> loadLocations = loadLocations(false);

		SQLiteDatabase db = getDatabase();
		try {

			db.beginTransaction();
			for (String oldKey : keys) {
				if (loadLocations.containsKey(oldKey)) {
					int location = loadLocations.get(oldKey);
					if (location == LOCATION_LOCAL) {
						delete(COLUMN_KEY + " = ?", new String[] { String.valueOf(oldKey) });
					}
					if (location == LOCATION_BOTH) {
						updateFlag(oldKey, LOCATION_SERVER, false);
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Works as the mirror of unmarkBackup. A server-only row (2) is deleted, and a row at both
	 * places (3) becomes local-only (1), which also checks it for backup.
	 */
	public void unmarkRestore(List<String> keys) {
		Map<String, Integer> loadLocations = loadLocations(false);

		SQLiteDatabase db = getDatabase();
		try {
			db.beginTransaction();
			for (String oldKey : keys) {
				if (loadLocations.containsKey(oldKey)) {
					int location = loadLocations.get(oldKey);
					if (location == LOCATION_SERVER) {
						delete(COLUMN_KEY + " = ?", new String[] { String.valueOf(oldKey) });
					}
					if (location == LOCATION_BOTH) {
						updateFlag(oldKey, LOCATION_LOCAL, false);
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sets is_deleted to 1 for each given key that exists in the table, leaving location and the
	 * check columns as they are. Failures print a stack trace.
	 */
	public void markDeleted(List<String> keys) {
		Map<String, Integer> loadLocations = loadLocations(false);

		SQLiteDatabase db = getDatabase();
		try {
			db.beginTransaction();
			for (String oldKey : keys) {
				if (loadLocations.containsKey(oldKey)) {
					ContentValues vls = new ContentValues();
					vls.put(COLUMN_IS_DELETED, "1");
					update(vls, COLUMN_KEY + " = ?", new String[] { String.valueOf(oldKey) });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 查询的同时，不会考虑“已删除”标志位，如果需要考虑删除标志位，需要自行处理
	 * 
	 * @param location
	 *            the location flag, or 100 for all records
	 * @param condition
	 *            whether records present in both places are included
	 * @return the matching records
	 */
	public List<T> queryLocation(int location, boolean condition) {
		// Example: location 1 with condition true gives "location = 1 or location = 3". Location 3
		// ignores condition, and 100 passes a null selection.
		String selection = "";
		if (location == LOCATION_LOCAL) {
			selection = COLUMN_LOCATION + " = " + LOCATION_LOCAL;
			if (condition) {
				selection += " or " + COLUMN_LOCATION + " = " + LOCATION_BOTH;
			}
		}
		if (location == LOCATION_SERVER) {
			selection = COLUMN_LOCATION + " = " + LOCATION_SERVER;
			if (condition) {
				selection += " or " + COLUMN_LOCATION + " = " + LOCATION_BOTH;
			}
		}
		if (location == LOCATION_BOTH) {
			selection = COLUMN_LOCATION + " = " + LOCATION_BOTH;
		}
		if (location == 100) {
			selection = null;
		}

		return queryList(null, selection, null, null);
	}

	/**
	 * Only the _delete column is reset here; is_deleted is cleared by clearIsDeleted.
	 */
	public void clearDeletedFlags() {
		// UPDATE table SET flag=0 WHERE flag=1.
		SQLiteDatabase db = getDatabase();
		try {
			db.beginTransaction();
			db.execSQL("update " + tableName + " set " + COLUMN_DELETE + " = 0 where " + COLUMN_DELETE + " = 1");
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Applies setFlag to each key in one transaction. Unlike the List overload, this one toggles a
	 * single check column and leaves the location unchanged.
	 */
	public void updateFlags(String[] keys, int flag, boolean enable) {
		SQLiteDatabase db = getDatabase();
		try {
			db.beginTransaction();
			for (String key : keys) {
				setFlag(key, flag, enable);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Flag 1 sets backup_checked, 2 sets restore_checked, and 4 sets _delete, each to 1 or 0 by
	 * enable. For other flags no column is put before update is called.
	 */
	protected void setFlag(String key, int flag, boolean enable) {
		ContentValues cv = new ContentValues();
		String value = enable ? "1" : "0";
		switch (flag) {
		case 1:
			cv.put(COLUMN_BACKUP_CHECKED, value);
			break;
		case 4:
			cv.put(COLUMN_DELETE, value);
			break;
		case 2:
			cv.put(COLUMN_RESTORE_CHECKED, value);
			break;
		default:
			break;
		}
		update(cv, COLUMN_KEY + " = ?", new String[] { String.valueOf(key) });
	}

	/**
	 * Returns the table to a local-only state. Server-only rows are deleted, rows at both places
	 * become local-only, every local-only row is checked for backup, and is_deleted is cleared
	 * everywhere. Running unmarkRestore first means markBackupLocal also sees the demoted rows as
	 * location 1.
	 */
	public void resetAll() {
		List<String> keys = listServerKeys();
		unmarkRestore(keys);
		markBackupLocal();
		clearIsDeleted();
	}

	/**
	 * Clears is_deleted on every row outside any transaction, ignoring errors.
	 */
	public void clearIsDeleted() {
		try {
			SQLiteDatabase db = getDatabase();
			db.execSQL("update " + tableName + " set " + COLUMN_IS_DELETED + " = 0  ");
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the keys of rows at location 2 or 3. If no cursor is returned the list is empty, and
	 * an exception returns the keys read so far.
	 */
	public List<String> listServerKeys() {
		List<String> keys = new ArrayList<String>();
		String selection = COLUMN_LOCATION + " = " + LOCATION_SERVER + " or " + COLUMN_LOCATION + " = " + LOCATION_BOTH;
		if (TextUtils.isEmpty(selection)) {
			return keys;
		}
		Cursor cursor = queryCursor(new String[] { COLUMN_KEY }, selection, null, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					keys.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return keys;
	}

	/**
	 * Action 1 counts rows checked for backup, and with showReal it also excludes rows whose
	 * is_deleted is 1. Action 2 counts rows checked for restore.
	 */
	public int countPending(int action, boolean showReal) {
		String selection = "";
		if (action == 1) {
			selection = COLUMN_BACKUP_CHECKED + " = 1";
			if (showReal) {
				selection += " AND " + COLUMN_IS_DELETED + " != 1";
			}
		}
		if (action == 2) {
			selection = COLUMN_RESTORE_CHECKED + " = 1";
		}

		return countWhere2(selection, null);
	}

	/**
	 * Checks every local-only record for backup.
	 */
	public void markBackupLocal() {
		// Leaves restore_checked untouched, and does not check rows at location 3.
		try {
			SQLiteDatabase db = getDatabase();
			db.execSQL("update " + tableName + " set " + COLUMN_BACKUP_CHECKED + " = 1 where " + COLUMN_LOCATION
					+ " = 1");
		} catch (Exception e) {
		}
	}

	/**
	 * Counts exact matches only, so asking for location 1 does not include rows at 3.
	 */
	public int countLocation(int location) {
		String selection = COLUMN_LOCATION + " = " + location;
		return countWhere2(selection, null);
	}

	/**
	 * Checks or unchecks restore only for server-only rows not checked for backup. The where
	 * clause touches only rows whose restore_checked differs from the target.
	 */
	public void setRestoreChecked(boolean enable) {
		SQLiteDatabase db = getDatabase();
		try {
			db.beginTransaction();
			// do not override the backup flag.
			if (enable) {
				getDatabase().execSQL(
						"update " + tableName + " set " + COLUMN_RESTORE_CHECKED + " = 1" + " where "
								+ COLUMN_RESTORE_CHECKED + " = 0 and " + COLUMN_LOCATION + " = " + LOCATION_SERVER
								+ " and " + COLUMN_BACKUP_CHECKED + " != 1");
			} else {
				getDatabase().execSQL(
						"update " + tableName + " set " + COLUMN_RESTORE_CHECKED + " = 0" + " where "
								+ COLUMN_RESTORE_CHECKED + " = 1 and " + COLUMN_LOCATION + " = " + LOCATION_SERVER
								+ " and " + COLUMN_BACKUP_CHECKED + " != 1");
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Counts the records that can be restored, checked or not.
	 */
	public int countRestorable() {
		String sql = "select key from " + tableName + " where " + COLUMN_LOCATION + " in(" + LOCATION_SERVER + ","
				+ LOCATION_BOTH + ") ";
		return countRows(sql);
	}

	/**
	 * Counts rows at location 1 or 3 regardless of their check columns.
	 */
	public int countBackupable() {
		String sql = "select key from " + tableName + " where " + COLUMN_LOCATION + " in(" + LOCATION_LOCAL + ","
				+ LOCATION_BOTH + ") ";
		return countRows(sql);
	}

	/**
	 * Called by insertItem to turn an entry into a row for insert.
	 */
	protected abstract ContentValues toContentValues(T entry);

	@Override
	protected abstract Map<String, String> getColumns();

	/**
	 * Read value.
	 *
	 * @param cursor
	 *            the cursor
	 * @param index
	 *            the index
	 * @return the t
	 */
	protected abstract T readRecord(Cursor cursor, int index);

	/**
	 * Bridges BaseDao's untyped row reader to the subclass's typed readRecord.
	 */
	@Override
	protected Object readRow(Cursor cursor, int index) {
		return readRecord(cursor, index);
	}

}
