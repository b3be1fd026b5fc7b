package com.drarivik.cyrero.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.core.db.item.SimpleRecord;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.db.upgrade.PhoneNumberUpgrade;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * DAO for the "phone_number" table. Each number_key has one row with an optional name and an
 * optional photo path.
 */
public class PhoneNumberTable extends BaseDao {

	private static PhoneNumberTable instance = null;

	public PhoneNumberTable(Context context) {
		super("phone_number", context, DatabaseConfig.getInstance());
		this.context = context;
		addMigration(PhoneNumberUpgrade.class);
	}


	@Override
	protected Map<String, String> getColumns() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("number_key",
				"TEXT PRIMARY KEY");
		result.put("name", "TEXT");
		result.put("photo_path",
				"TEXT");
		return result;
	}

	protected SimpleRecord parseNumber(Cursor cursor, int index) {
		SimpleRecord result = new SimpleRecord();
		try {
			result.setKey(cursor.getString(cursor
					.getColumnIndex("number_key")));
			result.setLabel(cursor.getString(cursor
					.getColumnIndex("name")));
			result.setValue(cursor.getString(cursor
					.getColumnIndex("photo_path")));
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Does nothing if either map is null. Only the keys of names are visited, so a number that
	 * appears only in photoPathes is never saved.
	 */
	public void saveAll(Map<String, String> names,
			Map<String, String> photoPathes, boolean override) {

		if (names != null && photoPathes != null) {
			SQLiteDatabase db = getDatabase();
			if (db != null) {
				try {
					db.beginTransaction();
					Set<String> keySet = names.keySet();
					for (String key : keySet) {
						String name = names.get(key);
						// A key with no photo path gives null here, so only the name is saved for
						// it.
						String path = photoPathes.get(key);
						// saveNumber swallows its own exceptions, so a failing number is skipped
						// and the loop goes on to the next one.
						saveNumber(key, name, path, override);
					}
				} catch (Exception e) {

				} finally {
					// commits whatever was saved, also after an error
					try {
						db.setTransactionSuccessful();
						db.endTransaction();
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * @param override
	 *            是否保留已有记录 true,保留，false，更新
	 */
	public void saveNumber(String number, String name, String path,
			boolean override) {

		// Needs a non-empty number plus a non-empty name or path. For example, ("123", "", null)
		// saves nothing.
		if (number != null && !number.isEmpty()
				&& ((name != null && !name.isEmpty()) || (path != null && !path
						.isEmpty()))) {
			String select = "number_key="
					+ DatabaseUtils.sqlEscapeString(number);
			ContentValues values = new ContentValues();
			values.put("number_key", number);
			// A null field is left out of the values, so an update keeps the stored value for it.
			// An empty string is still written and clears the stored value.
			if (name != null) {
				values.put("name", name);
			}
			if (path != null) {
				values.put("photo_path", path);
			}

			try {
				// A number not yet stored is always inserted. The override flag only decides what
				// happens to a number that is already present.
				if (!exists(select, null)) {
					insertOrReplace(values);
				} else {
					if (!override) {
						update(values, select, null);
					}
				}
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Runs if at least one of the maps is given, and fills only the maps that are given. Rows with
	 * an empty number_key are skipped. If the query fails, the cursor stays null and both maps are
	 * left untouched.
	 */
	public void loadNamesAndPhotos(Map<String, String> nameResult,
			Map<String, String> photoPathResult) {

		if (nameResult != null || photoPathResult != null) {
			Cursor cursor = null;
			try {
				cursor = getDatabase().query(getTableName(), ALL_COLUMNS, null,
						null, null, null, null);
			} catch (Exception e) {

			}
			try {
				if (cursor != null && cursor.getCount() != 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String numberKey = cursor
								.getString(cursor
										.getColumnIndex("number_key"));
						if (!TextUtils.isEmpty(numberKey)) {
							if (nameResult != null) {
								String name = cursor.getString(cursor
										.getColumnIndex("name"));
								nameResult.put(numberKey, name);
							}
							if (photoPathResult != null) {
								String path = cursor
										.getString(cursor
												.getColumnIndex("photo_path"));
								photoPathResult.put(numberKey, path);
							}

						}

						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Returns an empty map when the query fails or the table is empty. An exception while reading
	 * rows is not caught here. The finally only closes the cursor.
	 */
	public Map<String, SimpleRecord> loadAllNumbers() {
		Map<String, SimpleRecord> result = new HashMap<String, SimpleRecord>();
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(getTableName(), ALL_COLUMNS, null,
					null, null, null, null);
		} catch (Exception e) {

		}
		if (cursor != null && cursor.getCount() != 0) {
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String numberKey = cursor
							.getString(cursor
									.getColumnIndex("number_key"));
					if (!TextUtils.isEmpty(numberKey)) {
						String name = cursor
								.getString(cursor
										.getColumnIndex("name"));
						String path = cursor
								.getString(cursor
										.getColumnIndex("photo_path"));
						SimpleRecord ruleItem = new SimpleRecord();
						ruleItem.setKey(numberKey);
						ruleItem.setLabel(name);
						ruleItem.setValue(path);
						result.put(numberKey, ruleItem);

					}
					cursor.moveToNext();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	@Override
	protected Object readRow(Cursor cursor, int index) {
		return parseNumber(cursor, index);
	}



}
