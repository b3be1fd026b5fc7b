/*
 * Creates and migrates the SQLite database named Vault, whose file_mapping table records each
 * vault file with its original path, cloud id, access time and state, plus length and hash from
 * schema version 2 on. Fresh installs get the version 4 schema straight from onCreate. Older
 * databases go through onUpgrade, where each step is gated on oldVersion, so a version 1 database
 * runs all three steps. The version 2 step also backfills length and hash by hashing each file
 * found on disk.
 */
package ks.cm.antivirus.vault.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import ks.cm.antivirus.vault.cloud.CloudUtil;

public class VaultDatabaseHelper extends SQLiteOpenHelper {
    public VaultDatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public VaultDatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * Schema version 4 here is what triggers onUpgrade for databases created at versions 1 to 3.
     */
    public VaultDatabaseHelper(Context context, String name) {
        this(context, name, 4);
    }

    public VaultDatabaseHelper(Context context) {
        this(context, "Vault");
    }

    /**
     * Builds the current schema in one go, including file_length, file_hash and both indexes, so
     * none of the onUpgrade steps run for a new database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        VaultLog.log("Vault.FileDBHelper", "Init Vault Database::nonCreate");
        db.execSQL("create table file_mapping(id INTEGER PRIMARY KEY AUTOINCREMENT,vault_file_name VARCHAR,original_path VARCHAR,cloud_id VARCHAR,access_time INTEGER,state INTEGER,file_length INTEGER,file_hash VARCHAR)");
        createCloudIdIndex(db);
        createFingerprintIndex(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        VaultLog.log("Vault.FileDBHelper", "Database upgrade begin. oldVersion=" + oldVersion + " newVersion=" + newVersion);
        // Steps run in ascending order and add up: with oldVersion 2 this block is skipped, but
        // the version 3 and 4 blocks both run.
        if (oldVersion < 2) {
            try {
                db.execSQL("alter table file_mapping add file_length INTEGER default 0");
                db.execSQL("alter table file_mapping add file_hash VARCHAR default ''");
                // Runs after both columns exist, because updateRecord writes into them.
                updateAllRecords(db);
                VaultLog.log("Vault.FileDBHelper", "Database upgraded to ver 2 successfully");
            } catch (SQLException e) {
                VaultLog.log("Vault.FileDBHelper", "Database upgraded to ver 2 failed: " + e.getMessage());
                // Rethrowing makes SQLiteOpenHelper abandon its upgrade transaction, so the
                // columns added above are rolled back and the stored version stays at oldVersion.
                throw e;
            }
        }
        if (oldVersion < 3) {
            try {
                createCloudIdIndex(db);
                VaultLog.log("Vault.FileDBHelper", "Database upgraded to ver 3 successfully");
            } catch (SQLException e) {
                VaultLog.log("Vault.FileDBHelper", "Database upgraded to ver 3 failed: " + e.getMessage());
                throw e;
            }
        }
        if (oldVersion < 4) {
            try {
                // Drops the earlier fingerprint index before idx_finger_print_v2 is created, so
                // the two never exist together.
                dropOldFingerprintIndex(db);
                createFingerprintIndex(db);
                VaultLog.log("Vault.FileDBHelper", "Database upgraded to ver 4 successfully");
            } catch (SQLException e) {
                VaultLog.log("Vault.FileDBHelper", "Database upgraded to ver 4 failed: " + e.getMessage());
                throw e;
            }
        }
        VaultLog.log("Vault.FileDBHelper", "Database upgrade end");
    }
    
    private void createCloudIdIndex(SQLiteDatabase db) {
        // "if not exists" lets onCreate and the version 3 step share this statement without
        // failing on an index that is already present.
        db.execSQL("create index if not exists idx_cloud_id on file_mapping(cloud_id)");
    }
    
    private void createFingerprintIndex(SQLiteDatabase db) {
        // id is part of the unique key and is itself unique, so this index never rejects rows with
        // the same name, hash and length. It covers the columns that findFileByFingerprint filters
        // on.
        db.execSQL("create unique index if not exists idx_finger_print_v2 on file_mapping(vault_file_name,file_hash,file_length,id)");
    }
    
    private void dropOldFingerprintIndex(SQLiteDatabase db) {
        db.execSQL("drop index if exists idx_finger_print");
    }

    // Fills in hash and length of every stored file; true whenever the table could be read
    private boolean updateAllRecords(SQLiteDatabase db) {
        Cursor cursor = db.query("file_mapping", new String[] {
            "id",
            "vault_file_name",
        }, null, null, null, null, null);
        boolean ret = false;
        try {
            if (cursor != null) {
                ret = true;
                // On an empty table, moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and true is still returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    updateRecord(db, cursor.getLong(0), cursor.getString(1));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException("Vault.FileDBHelper", "Exception", e);
            // Any failure, including one while hashing a file, is rethrown as an SQLException so
            // that onUpgrade aborts the version 2 step.
            throw new SQLException("Vault record update failed: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Rows whose vault file is missing keep the defaults set by the version 2 alter statements.
     */
    private void updateRecord(SQLiteDatabase db, long id, String name) {
        File file = FileUtil.getVaultFile(name);
        VaultLog.log("Vault.FileDBHelper", "updateRecord " + id + ":" + name);
        if (file != null && file.exists()) {
            String hash = CloudUtil.computeFileHash(file);
            long length = file.length();
            VaultLog.log("Vault.FileDBHelper", "updateRecord hash=" + hash);
            updateFileHashAndLength(db, id, hash, length);
        } else {
            VaultLog.log("Vault.FileDBHelper", "file doesn't exist");
        }
    }
    
    /**
     * True only when exactly one row matched the id; updateRecord ignores the result.
     */
    private boolean updateFileHashAndLength(SQLiteDatabase db, long id, String hash, long length) {
        ContentValues values = new ContentValues();
        values.put("file_hash", hash);
        values.put("file_length", length);
        return db.update("file_mapping", values, "id=?",
                new String[] { String.valueOf(id) }) == 1;
    }

}
