/*
 * Keeps the file_mapping table of the vault database in step with VaultFileInfo records. A single
 * shared instance opens the database through VaultDatabaseHelper and offers insert, delete, full
 * update and state-only update by row id. Every public method is synchronized on that one
 * instance, so calls from different threads run one after another. Each call opens the writable
 * database itself, logs and swallows any exception, and reports failure as -1 or false instead of
 * throwing. toContentValues is the one mapping from VaultFileInfo fields to column names.
 */
package ks.cm.antivirus.vault.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cleanmaster.security.util.Singleton;

import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

public class VaultFileDb extends VaultFileManager{

    /**
     * Supplies the instance that getInstance returns; create() hands off to createInstance, which
     * calls the package-private constructor.
     */
    private static Singleton<VaultFileDb> singletonHolder = new Singleton() {
        @Override
        protected Object create() {
            return createInstance();
        }
        protected VaultFileDb createInstance() {
            return new VaultFileDb();
        }
    };
    private VaultDatabaseHelper dbHelper = null;
    /**
     * The helper gets the application context, so the long-lived instance does not hold on to an
     * activity.
     */
    VaultFileDb() {
        dbHelper = new VaultDatabaseHelper(MobileDubaApplication.getInstance().getApplicationContext());
    }
    public static VaultFileDb getInstance() {
        return singletonHolder.get();
    }


    /**
     * Add file to Db
     */
    public synchronized long addFile(VaultFileInfo fileInfo) {
        ContentValues values = toContentValues(fileInfo);
        // The row is written without the record's own id, and fileInfo is not changed, so the
        // caller must take the new id from the return value.
        values.remove("id");
        return insertFile(values);
    }
    /**
     * Deletes by id one record at a time and ignores each result, so an id with no row is skipped
     * silently. The nested deleteFile calls do not block because Java monitors are reentrant.
     */
    public synchronized void removeFiles(List<VaultFileInfo> vaultFileInfos) {
        for (VaultFileInfo vaultFileInfo : vaultFileInfos) {
            deleteFile(vaultFileInfo.id);
        }
    }

    /**
     * Remove file from db by id
     */
    public synchronized boolean deleteFile(long dbId) {
        boolean success = false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException("WritableFileManager", "Exception", e);
        }
        if (db != null && db.isOpen()) {
            int cnt = 0;
            try {
                cnt = db.delete("file_mapping", "id" + "=?",
                        new String[] {String.valueOf(dbId)});
            } catch (Exception e) {
                e.printStackTrace();
                VaultLog.logException("WritableFileManager", "Exception", e);
            }
            // Closes the database even when the delete threw, because that exception was already
            // caught.
            db.close();
            if (cnt > 0) {
                success = true;
            }
        } else {
        	VaultLog.log("WritableFileManager", "Failed to open db.");
        }
        return success;
    }


    /**
     * Update file
     */
    public synchronized boolean updateFile(VaultFileInfo fileInfo) {
        boolean success = false;
        if (fileInfo.id >= 0) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                VaultLog.logException("WritableFileManager", "Exception", e);
            }

            if (db != null && db.isOpen()) {
                ContentValues values = toContentValues(fileInfo);
                int cnt = 0;
                try {
                    cnt = db.update("file_mapping", values, "id" + "=?",
                            new String[] {String.valueOf(fileInfo.id)});
                } catch (Exception e) {
                    e.printStackTrace();
                    VaultLog.logException("WritableFileManager", "Exception", e);
                }
                if (cnt > 0) {
                    success = true;
                }
            } else {
            	VaultLog.log("WritableFileManager", "Failed to open db.");
            }
        }
        return success;
    }

    /**
     * Changes only the state column of one row and leaves its other columns as stored. The result
     * is true when a row with dbId was updated.
     */
    public synchronized boolean updateFileState(long dbId, int state) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException("WritableFileManager", "Exception", e);
        }

        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("state", state);
            int cnt = 0;
            try {
                cnt = db.update("file_mapping", values, "id" + "=?",
                        new String[] {String.valueOf(dbId)});
            } catch (Exception e) {
                e.printStackTrace();
                VaultLog.logException("WritableFileManager", "Exception", e);
            }
            if (cnt > 0) {
                success = true;
            }
        } else {
        	VaultLog.log("WritableFileManager", "Failed to open db.");
        }
        return success;
    }


    /**
     * Returns -1 unless the insert succeeds, because newId keeps its starting value when the
     * database cannot be opened or the insert throws.
     */
    private synchronized long insertFile(ContentValues values) {
        long newId = -1;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException("WritableFileManager", "Exception", e);
        }

        if (db != null && db.isOpen()) {
            try {
                // With CONFLICT_REPLACE, a row that clashes with a unique constraint replaces the
                // stored row instead of failing the insert.
                newId = db.insertWithOnConflict("file_mapping", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
                VaultLog.logException("WritableFileManager", "Exception", e);
            }
            if (newId == -1) {
                db.close();
            } else {
                db.close();
            }
        } else {
            VaultLog.log("WritableFileManager", "Failed to open db.");
        }
        return newId;
    }

    /**
     * Maps the eight VaultFileInfo fields to their column names. addFile and updateFile both use
     * it, so a new column must be added here before either path stores it.
     */
    private static ContentValues toContentValues(VaultFileInfo vaultFileInfo) {
        ContentValues values = new ContentValues();
        values.put("id", vaultFileInfo.id);
        values.put("vault_file_name", vaultFileInfo.fileName);
        values.put("original_path", vaultFileInfo.originalPath);
        values.put("cloud_id", vaultFileInfo.cloudId);
        values.put("access_time", vaultFileInfo.accessTime);
        values.put("state", vaultFileInfo.state);
        values.put("file_hash", vaultFileInfo.fileHash);
        values.put("file_length", vaultFileInfo.fileLength);
        return values;
    }
}
