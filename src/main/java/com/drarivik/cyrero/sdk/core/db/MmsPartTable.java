package com.drarivik.cyrero.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.drarivik.cyrero.sdk.core.db.item.FileEntry;
import com.drarivik.cyrero.sdk.database.BackupEntry;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database.RecordDao;
import com.drarivik.cyrero.sdk.db.upgrade.MmsPartUpgrade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for the "mms_part" table. Each row is one FileEntry with its own primary "key" and a
 * "pdu_key" that several rows can share.
 */
public class MmsPartTable extends RecordDao {

	private static MmsPartTable instance = null;

	public MmsPartTable(Context context) {
		super("mms_part", context, DatabaseConfig.getInstance());
		addMigration(MmsPartUpgrade.class);
	}


	/**
	 * Reads one row into a FileEntry by column name. The index argument is not used. A failing
	 * getter ends the reads silently and the partly filled entry is returned.
	 */
	protected FileEntry parsePart(Cursor cursor, int index) {
		FileEntry item = new FileEntry();
		try {
			item.setPduKey(cursor.getString(cursor
					.getColumnIndex("pdu_key")));
			item.setKey(cursor.getString(cursor
					.getColumnIndex("key")));
			item.setOwner(cursor.getString(cursor.getColumnIndex("chset")));
			item.setGroup(cursor.getString(cursor.getColumnIndex("cd")));
			item.setPermissions(cursor.getString(cursor
					.getColumnIndex("cid")));
			item.setCreated(cursor.getString(cursor.getColumnIndex("cl")));
			item.setModified(cursor.getString(cursor
					.getColumnIndex("ct")));
			item.setAccessed(cursor.getString(cursor
					.getColumnIndex("fn")));
			item.setChecksum(cursor.getString(cursor
					.getColumnIndex("_name")));
			item.setText(cursor.getString(cursor.getColumnIndex("_text")));
			item.setPartType(cursor.getString(cursor.getColumnIndex("_type")));
			item.setLocation(cursor.getInt(cursor.getColumnIndex("location")));
			item.setBackupChecked(cursor.getInt(cursor
					.getColumnIndex("backup_checked")));
			item.setBackupIgnore(cursor.getInt(cursor
					.getColumnIndex("backup_ignore")));
			item.setRestoreChecked(cursor.getInt(cursor
					.getColumnIndex("restore_checked")));
			item.setRestoreIgnore(cursor.getInt(cursor
					.getColumnIndex("restore_ignore")));
			item.setDelete(cursor.getInt(cursor
					.getColumnIndex("_delete")));
		} catch (Exception e) {

		}

		return item;
	}

	@Override
	protected Map<String, String> getColumns() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("pdu_key", "TEXT");
		result.put("key", "TEXT PRIMARY KEY");
		result.put("chset", "TEXT");
		result.put("cd", "TEXT");
		result.put("cid", "TEXT");
		result.put("cl", "TEXT");
		result.put("ct", "TEXT");
		result.put("fn", "TEXT");
		result.put("_name", "TEXT");
		result.put("_text", "TEXT");
		result.put("_type", "TEXT");
		result.put("location", "INT");
		result.put("backup_ignore", "INT");
		result.put("backup_checked", "INT");
		result.put("restore_ignore", "INT");
		result.put("restore_checked", "INT");
		result.put("_delete", "INT");
		return result;
	}

	@Override
	protected BackupEntry readRecord(Cursor cursor, int index) {
		return parsePart(cursor, index);
	}

	@Override
	protected ContentValues toContentValues(BackupEntry entry) {
		return partToValues((FileEntry) entry);
	}

	/**
	 * Writes every column declared in getColumns, including "key" and "pdu_key".
	 */
	protected ContentValues partToValues(FileEntry item) {
		ContentValues result = new ContentValues();
		result.put("pdu_key", item.getPduKey());
		result.put("key", item.getKey());
		result.put("chset", item.getOwner());
		result.put("cd", item.getGroup());
		result.put("cid", item.getPermissions());
		result.put("cl", item.getCreated());
		result.put("ct", item.getModified());
		result.put("fn", item.getAccessed());
		result.put("_name", item.getChecksum());
		result.put("_text", item.getText());
		result.put("_type", item.getPartType());
		result.put("location", item.getLocation());
		result.put("backup_ignore", item.getBackupIgnore());
		result.put("backup_checked", item.getBackupChecked());
		result.put("restore_ignore", item.getRestoreIgnore());
		result.put("restore_checked", item.getRestoreChecked());
		result.put("_delete", item.getDelete());
		return result;
	}

	/**
	 * sqlEscapeString quotes the value and doubles any quote inside it, so the key cannot break
	 * the where clause. String.valueOf turns a null key into the text "null". That matches only
	 * rows storing that string, never rows whose pdu_key is SQL NULL.
	 */
	public List<FileEntry> findByPduKey(String pduKey) {
		return queryList(null, "pdu_key = " + DatabaseUtils.sqlEscapeString(String.valueOf(pduKey)),
				null, null);
	}
}
