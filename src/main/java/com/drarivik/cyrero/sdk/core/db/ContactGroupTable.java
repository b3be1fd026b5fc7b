package com.drarivik.cyrero.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.database.BackupEntry;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database.RecordDao;
import com.drarivik.cyrero.sdk.db.upgrade.ContactsGroupUpgrade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for the "contacts_group" table. Each row is one BackupRecord, and "key" is the row's primary
 * key.
 */
public class ContactGroupTable extends RecordDao {
	public ContactGroupTable(Context context) {
		super("contacts_group", context, DatabaseConfig.getInstance());
		addMigration(ContactsGroupUpgrade.class);
	}
	
	/**
	 * The index argument is not used. A missing column makes a getter throw. The catch then
	 * returns the record with only the fields read before the failure, so callers never see an
	 * exception from here.
	 */
	protected BackupRecord parseGroup(Cursor cursor, int index) {
		BackupRecord item = new BackupRecord();
		try {
			item.setTitle(cursor.getString(cursor.getColumnIndex("_id")));
			item.setKey(cursor.getString(cursor.getColumnIndex("key")));
			item.setOwner(cursor.getString(cursor.getColumnIndex("_name")));
			item.setGroupNotes(cursor.getString(cursor.getColumnIndex("notes")));
			item.setHash(cursor.getString(cursor.getColumnIndex("system_id")));
			item.setGroupVisible(cursor.getInt(cursor.getColumnIndex("group_visible")));
			item.setCount(cursor.getInt(cursor.getColumnIndex("should_sync")));
			item.setUrl(cursor.getString(cursor.getColumnIndex("account_type")));
			item.setMd5(cursor.getString(cursor.getColumnIndex("account_name")));
			item.setTime(cursor.getString(cursor.getColumnIndex("source_id")));
			item.setTag(cursor.getString(cursor.getColumnIndex("sync1")));
			item.setLabel(cursor.getString(cursor.getColumnIndex("sync2")));
			item.setNote(cursor.getString(cursor.getColumnIndex("sync3")));
			item.setExtra(cursor.getString(cursor.getColumnIndex("sync4")));
			item.setLocation(cursor.getInt(cursor.getColumnIndex("location")));
			item.setBackupChecked(cursor.getInt(cursor.getColumnIndex("backup_checked")));
			item.setBackupIgnore(cursor.getInt(cursor.getColumnIndex("backup_ignore")));
			item.setRestoreChecked(cursor.getInt(cursor.getColumnIndex("restore_checked")));
			item.setRestoreIgnore(cursor.getInt(cursor.getColumnIndex("restore_ignore")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Maps each column name to the SQLite type declaration for this table. Because it is a
	 * HashMap, the column order is not fixed.
	 */
	@Override
	protected Map<String, String> getColumns() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("_id", "TEXT");
		// Because "key" is the primary key, a second row with the same key cannot sit next to the
		// first.
		result.put("key", "TEXT PRIMARY KEY");
		result.put("_name", "TEXT");
		result.put("notes", "TEXT");
		result.put("system_id", "INT");
		result.put("group_visible", "INT");
		result.put("should_sync", "TEXT");
		result.put("account_type", "TEXT");
		result.put("account_name", "TEXT");
		result.put("source_id", "TEXT");
		result.put("sync1", "TEXT");
		result.put("sync2", "TEXT");
		result.put("sync3", "TEXT");
		result.put("sync4", "TEXT");
		result.put("location", "INT");
		result.put("backup_ignore", "INT");
		result.put("backup_checked", "INT");
		result.put("restore_ignore", "INT");
		result.put("restore_checked", "INT");
		return result;
	}

	/**
	 * Writes every column declared in getColumns, including "key", so the values describe a
	 * complete row.
	 */
	protected ContentValues itemToValues(BackupRecord item) {
		ContentValues result = new ContentValues();
		result.put("_id", item.getTitle());
		result.put("_name", item.getOwner());
		result.put("notes", item.getGroupNotes());
		result.put("system_id", item.getHash());
		result.put("group_visible", item.getGroupVisible());
		result.put("should_sync", item.getCount());
		result.put("account_type", item.getUrl());
		result.put("account_name", item.getMd5());
		result.put("source_id", item.getTime());
		result.put("sync1", item.getTag());
		result.put("sync2", item.getLabel());
		result.put("sync3", item.getNote());
		result.put("sync4", item.getExtra());
		result.put("key", item.getKey());
		result.put("location", item.getLocation());
		result.put("backup_ignore", item.getBackupIgnore());
		result.put("backup_checked", item.getBackupChecked());
		result.put("restore_ignore", item.getRestoreIgnore());
		result.put("restore_checked", item.getRestoreChecked());
		return result;
	}

	@Override
	protected BackupEntry readRecord(Cursor cursor, int index) {
		return parseGroup(cursor, index);
	}

	@Override
	protected ContentValues toContentValues(BackupEntry entry) {
		return itemToValues((BackupRecord) entry);
	}
	
	/**
	 * Returns the matching rows keyed by their "key" value.
	 */
	public Map<String, BackupRecord> getItemsByLocation(int location) {
		// only locations 1, 2 and 3 filter; any other value selects every row
		String select = "";
		if (location == 1) {
			select = "location = " + location;
		}
		if (location == 2) {
			select = "location = " + location;
		}
		if (location == 3) {
			select = "location = " + location;
		}
		List<BackupRecord> list = queryList(null, select, null, null);
		Map<String, BackupRecord> result = new HashMap<String, BackupRecord>();
		// If two rows share a key, the later row replaces the earlier one in the map.
		for (BackupRecord eachbugFolderItem : list) {
			result.put(eachbugFolderItem.getKey(), eachbugFolderItem);
		}
		return result;
	}

	
}
