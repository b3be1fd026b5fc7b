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

    /**
     * Only CallLogItem entries can be stored here. Any other BackupEntry fails this cast with a
     * ClassCastException.
     */
    @Override
	protected ContentValues toContentValues(BackupEntry item) {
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
     * Columns are looked up by name, so their order in the table does not matter. If a column is
     * missing or a getter throws, reading stops at that point, the stack trace is printed, and the
     * partly filled item is still returned.
     */
    protected CallLogItem readItem(Cursor cursor, int rowIndex) {
        CallLogItem item = new CallLogItem();
        try {
            item.I(cursor.getString(cursor.getColumnIndex("key")));
            item.a(cursor.getString(cursor.getColumnIndex("_name")));
            item.b(cursor.getString(cursor.getColumnIndex("_date")));
            item.c(cursor.getString(cursor.getColumnIndex("_type")));
            item.d(cursor.getString(cursor.getColumnIndex("number")));
            item.e(cursor.getString(cursor.getColumnIndex("duration")));

            item.c(cursor.getInt(cursor.getColumnIndex("location")));
            item.J(cursor.getString(cursor.getColumnIndex("_group")));

            item.f(cursor.getInt(cursor.getColumnIndex("backup_checked")));
            item.d(cursor.getInt(cursor.getColumnIndex("backup_ignore")));

            item.g(cursor.getInt(cursor.getColumnIndex("restore_checked")));
            item.e(cursor.getInt(cursor.getColumnIndex("restore_ignore")));

            item.h(cursor.getInt(cursor.getColumnIndex("_delete")));

            item.i(cursor.getInt(cursor.getColumnIndex("is_deleted")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * These names must match the strings used in readItem and toContentValues2. "key" is the
     * primary key, so two rows cannot share a key.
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

	/**
	 * This table declares no _size column, so there is no per-row size to read.
	 */
	@Override
	public boolean hasSizeInfo() {
		return false;
	}
	@Override
	public long getItemSize() {
		// The same fixed size is reported for every call-log entry.
		return 512;
	}

    /**
     * Every column declared in getColumns is written here, including is_deleted, which the
     * is-deleted migration relies on.
     */
    protected ContentValues toContentValues2(CallLogItem item) {
        ContentValues values = new ContentValues();
        values.put("key", item.a());
        values.put("_name", item.c());
        values.put("_date", item.d());
        values.put("_type", item.e());
        values.put("number", item.f());
        values.put("duration", item.g());

        values.put("location", item.N());
        values.put("_group", item.O());
        values.put("backup_ignore", item.P());
        values.put("backup_checked", item.R());
        values.put("restore_ignore", item.Q());
        values.put("restore_checked", item.S());
        values.put("_delete", item.T());

        values.put("is_deleted", item.U());

        return values;

    }
    
}
