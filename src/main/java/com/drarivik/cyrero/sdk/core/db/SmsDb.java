/*
 * Stores SMS messages as rows of the sms table for the record-keeping base class RecordDao. The
 * base class calls toContentValues to turn a MediaEntry into a row and readRecord to turn a cursor
 * row back into one, and these pass straight to toValues and toItem. getColumns declares the
 * schema those two methods must agree with. Besides the message text fields, each row carries
 * integer status columns for backup, restore and deletion. The constructor registers SmsUpgrade
 * and then SmsIsDeletedUpgrade with the base class. Sizes are reported as a fixed amount per
 * message rather than measured.
 */
package com.drarivik.cyrero.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.database.BackupEntry;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database.RecordDao;
import com.drarivik.cyrero.sdk.db.upgrade.SmsIsDeletedUpgrade;
import com.drarivik.cyrero.sdk.db.upgrade.SmsUpgrade;

import java.util.HashMap;
import java.util.Map;

public class SmsDb extends RecordDao {
    private static final String KEY = "key";
    private static final String KEY_NAME = "_name";
    private static final String KEY_DATE = "_date";
    private static final String KEY_TYPE = "_type";
    private static final String ADDRESS = "address";
    private static final String BODY = "body";
    private static final String KEY_READ = "read";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_GROUP = "_group";
    private static final String KEY_BACKUP_IGNORE = "backup_ignore";
    private static final String KEY_BACKUP_CHECKED = "backup_checked";
    private static final String KEY_RESTORE_IGNORE = "restore_ignore";
    private static final String KEY_RESTORE_CHECKED = "restore_checked";
    private static final String KEY_DELETE = "_delete";
    private static final String KEY_IS_DELETED = "is_deleted";

    private static SmsDb instance = null;

    @Override
    protected ContentValues toContentValues(BackupEntry entry) {
        // The cast requires every entry given to this DAO to be a MediaEntry; any other
        // BackupEntry subtype throws ClassCastException here.
        return toValues((MediaEntry)entry);
    }

    @Override
    protected BackupEntry readRecord(Cursor cursor, int position) {
        return toItem(cursor, position);
    }

    public SmsDb(Context context) {
        super("sms", context, DatabaseConfig.getInstance());
        addMigration(SmsUpgrade.class);
        addMigration(SmsIsDeletedUpgrade.class);
    }

    protected MediaEntry toItem(Cursor cursor, int position) {
        MediaEntry entry = new MediaEntry();
        
        // If any read throws, for instance when a column is absent and getColumnIndex gives -1,
        // the exception is swallowed. The setters after that read are skipped, and the partly
        // filled entry is still returned with its remaining fields left at their MediaEntry
        // defaults.
        try
        {
            entry.setKey(cursor.getString(cursor.getColumnIndex(KEY)));
            entry.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            entry.setDate(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
            entry.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
            entry.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
            entry.setBody(cursor.getString(cursor.getColumnIndex(BODY)));
            entry.setRead(cursor.getString(cursor.getColumnIndex(KEY_READ)));
            // These columns use the same fields in toValues: each status column has the field of
            // its name.
            entry.setLocation(cursor.getInt(cursor.getColumnIndex(KEY_LOCATION)));
            entry.setPath(cursor.getString(cursor.getColumnIndex(KEY_GROUP)));
            entry.setBackupChecked(cursor.getInt(cursor.getColumnIndex(KEY_BACKUP_CHECKED)));
            entry.setBackupIgnore(cursor.getInt(cursor.getColumnIndex(KEY_BACKUP_IGNORE)));
            entry.setRestoreChecked(cursor.getInt(cursor.getColumnIndex(KEY_RESTORE_CHECKED)));
            entry.setRestoreIgnore(cursor.getInt(cursor.getColumnIndex(KEY_RESTORE_IGNORE)));
            entry.setDelete(cursor.getInt(cursor.getColumnIndex(KEY_DELETE)));
            entry.setIsDeleted(cursor.getInt(cursor.getColumnIndex(KEY_IS_DELETED)));
        }
        catch(Exception e)
        {
        }

        return entry;
    }
    
    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> result = new HashMap<String, String>();
        
        // key is the primary key, so two rows cannot share a value in it; read is kept as TEXT
        // while the status columns are INT.
        result.put(KEY, "TEXT PRIMARY KEY");
        result.put(KEY_NAME, "TEXT");
        result.put(KEY_DATE, "TEXT");
        result.put(KEY_TYPE, "TEXT");
        result.put(ADDRESS, "TEXT");
        result.put(BODY, "TEXT");
        result.put(KEY_READ, "TEXT");
        result.put(KEY_LOCATION, "INT");
        result.put(KEY_GROUP, "TEXT");
        result.put(KEY_BACKUP_IGNORE, "INT");
        result.put(KEY_BACKUP_CHECKED, "INT");       
        result.put(KEY_RESTORE_IGNORE, "INT");
        result.put(KEY_RESTORE_CHECKED, "INT");      
        result.put(KEY_DELETE, "INT");
        result.put(KEY_IS_DELETED, "INT");
        return result;
    }

    /**
     * Builds one complete row with every column from getColumns. Each status value goes to the
     * column of the same name exactly as the getter returns it, with no defaulting or range check
     * here.
     */
    protected ContentValues toValues(MediaEntry entry) {
        ContentValues values = new ContentValues();
        values.put(KEY, entry.getPath());
        values.put(KEY_NAME, entry.getName());
        values.put(KEY_DATE, entry.getDate());
        values.put(KEY_TYPE, entry.getType());
        values.put(ADDRESS, entry.getAddress());
        values.put(BODY, entry.getBody());
        values.put(KEY_READ, entry.getRead());              
        values.put(KEY_LOCATION, entry.getLocation());
        values.put(KEY_GROUP, entry.getPath3());
        values.put(KEY_BACKUP_IGNORE, entry.getBackupIgnore());
        values.put(KEY_BACKUP_CHECKED, entry.getBackupChecked());       
        values.put(KEY_RESTORE_IGNORE, entry.getRestoreIgnore());
        values.put(KEY_RESTORE_CHECKED, entry.getRestoreChecked());     
        values.put(KEY_DELETE, entry.getDelete());
        values.put(KEY_IS_DELETED, entry.getIsDeleted());
        return values;
    }

    @Override
    public boolean hasSizeInfo() {
        return false;
    }

    @Override
    public long getItemSize() {
        return 512;
    }
}
