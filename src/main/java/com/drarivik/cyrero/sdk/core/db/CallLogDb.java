/*
 * Stores call log backup records in the "calllog" table as a RecordDao subclass. getColumns
 * declares the schema, toContentValues2 turns a CallLogItem into a row, and readItem turns a row
 * back into one. The overridden toContentValues and readRecord hooks route the base class through
 * these two methods. Besides the call fields, each row carries a location value, a group, and
 * backup, restore and delete flags. Call logs report no per-row size, so every record is counted
 * at a fixed 512.
 */
package com.drarivik.cyrero.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.database.BackupEntry;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database.RecordDao;
import com.drarivik.cyrero.sdk.db.upgrade.CallLogIsDeletedUpgrade;
import com.drarivik.cyrero.sdk.db.upgrade.CallLogUpgrade;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话记录备份表
 */
public class CallLogDb extends RecordDao {
    private static CallLogDb instance = null;

    @Override
	protected ContentValues toContentValues(BackupEntry item) {
		// The cast expects only CallLogItem entries to reach this table; any other BackupEntry
		// throws ClassCastException.
		return toContentValues2((CallLogItem) item);
	}

    @Override
	protected BackupEntry readRecord(Cursor cursor, int rowIndex) {
		return readItem(cursor, rowIndex);
	}
    
    public CallLogDb(Context context) {
        super("calllog", context, DatabaseConfig.getInstance());
        addMigration(CallLogUpgrade.class);
        addMigration(CallLogIsDeletedUpgrade.class);
    }
    
    /**
     * Each field is looked up by column name rather than position, so the order in getColumns does
     * not matter. Any exception during the reads is printed and stops the remaining reads, and the
     * item is still returned with whatever fields were set before it.
     */
    protected CallLogItem readItem(Cursor cursor, int rowIndex) {
        CallLogItem item = new CallLogItem();
        try {
            item.setKey(cursor.getString(cursor.getColumnIndex("key")));
            item.setName(cursor.getString(cursor.getColumnIndex("_name")));
            item.setDate(cursor.getString(cursor.getColumnIndex("_date")));
            item.setType(cursor.getString(cursor.getColumnIndex("_type")));
            item.setNumber(cursor.getString(cursor.getColumnIndex("number")));
            item.setDuration(cursor.getString(cursor.getColumnIndex("duration")));

            item.setLocation(cursor.getInt(cursor.getColumnIndex("location")));
            item.setPath(cursor.getString(cursor.getColumnIndex("_group")));

            item.setBackupChecked(cursor.getInt(cursor.getColumnIndex("backup_checked")));
            item.setBackupIgnore(cursor.getInt(cursor.getColumnIndex("backup_ignore")));

            item.setRestoreChecked(cursor.getInt(cursor.getColumnIndex("restore_checked")));
            item.setRestoreIgnore(cursor.getInt(cursor.getColumnIndex("restore_ignore")));

            item.setDelete(cursor.getInt(cursor.getColumnIndex("_delete")));

            item.setIsDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * HashMap keeps no column order, and key is declared TEXT PRIMARY KEY, so two rows in this
     * table cannot share a key.
     */
    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("key", "TEXT PRIMARY KEY");
        columns.put("_name", "TEXT");
        columns.put("_date", "TEXT");
        columns.put("_type", "TEXT");
        columns.put("number", "TEXT");
        columns.put("duration", "TEXT");

        columns.put("location", "INT");
        columns.put("_group", "TEXT");

        columns.put("backup_ignore", "INT");
        columns.put("backup_checked", "INT");

        columns.put("restore_ignore", "INT");
        columns.put("restore_checked", "INT");

        columns.put("_delete", "INT");

        columns.put("is_deleted", "INT");
        return columns;
    }

	@Override
	public boolean hasSizeInfo() {
		return false;
	}
	@Override
	public long getItemSize() {
		// With hasSizeInfo returning false, every call record is given this fixed size of 512.
		return 512;
	}

    /**
     * Uses the same column names as readItem and getColumns; a column left out here would be left
     * unset in the stored row.
     */
    protected ContentValues toContentValues2(CallLogItem item) {
        ContentValues values = new ContentValues();
        values.put("key", item.getKey());
        values.put("_name", item.getName());
        values.put("_date", item.getDate());
        values.put("_type", item.getType());
        values.put("number", item.getNumber());
        values.put("duration", item.getDuration());

        values.put("location", item.getLocation());
        values.put("_group", item.getPath3());
        values.put("backup_ignore", item.getBackupIgnore());
        values.put("backup_checked", item.getBackupChecked());
        values.put("restore_ignore", item.getRestoreIgnore());
        values.put("restore_checked", item.getRestoreChecked());
        values.put("_delete", item.getDelete());

        values.put("is_deleted", item.getIsDeleted());

        return values;

    }
    
}
