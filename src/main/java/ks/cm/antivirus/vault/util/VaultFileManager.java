/*
 * Reads vault file records through VaultContentProvider's file URI and turns each row into a
 * VaultFileInfo. Every public lookup builds a selection on state, cloud_id, name or fingerprint
 * and funnels into queryFiles. queryFiles first makes sure the shared provider client has been
 * acquired, then orders rows by access_time newest first and copies all eight columns in the order
 * of the columns array. List-returning lookups never return null; query failures give an empty
 * list.
 */
package ks.cm.antivirus.vault.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

public class VaultFileManager {
    
    /**
     * This column order fixes the cursor indexes 0 to 7 that queryFiles reads, so reordering or
     * inserting a name means changing those getters too.
     */
    private static final String[] columns = new String[] {
        "id",
        "vault_file_name",
        "original_path",
        "cloud_id",
        "access_time",
        "state",
        "file_length",
        "file_hash"
    };
    
    /**
     * Shared by every instance. initialized turns true before the acquire, so even an acquire that
     * yields a null client is never retried.
     */
    private static ContentProviderClient providerClient = null;
    private static boolean initialized = false;
    private static Object lock = new Object();
    
    // Acquires the provider client once and holds on to it
    private static void ensureProviderClient(Uri uri) {
        synchronized (lock) {
            if (!initialized) {
                initialized = true;
                providerClient = MobileDubaApplication.getInstance().getContentResolver()
                    .acquireContentProviderClient(uri);
                if (providerClient != null) providerClient.hashCode();
            }
        }
    }
    
    /**
     * Returns rows in state 1 only, without a limit; rows in other states come from the
     * getFilesInState methods.
     */
    public List<VaultFileInfo> getAllFiles() {
        return queryByState(1, 0);
    }
    
    public List<VaultFileInfo> getCloudFiles() {
        // SQL comparisons with NULL are false, so a row whose cloud_id is NULL matches neither
        // this selection nor the one in getLocalFiles.
        String selection = "state=? and cloud_id != '' ";
        return queryFiles(selection, new String[] {
            String.valueOf(1)
        }, 0);
    }
    
    public List<VaultFileInfo> getFilesInState4() {
        return queryByState(4, 0);
    }
    
    /**
     * A limit of 0 or less means no limit; with limit 20, at most the 20 most recently accessed
     * matching rows come back.
     */
    public List<VaultFileInfo> getLocalFiles(int limit) {
        String selection = "state=? and cloud_id=?";
        return queryFiles(selection, new String[] {
            String.valueOf(1), ""
        }, limit);
    }
    
    public List<VaultFileInfo> getLocalFilesSmallerThan(int limit, long length) {
        String selection = "state=? and cloud_id=? and file_length<?";
        return queryFiles(selection, new String[] {
            String.valueOf(1), "", String.valueOf(length)
        }, limit);
    }
    
    public List<VaultFileInfo> getFilesInState3() {
        return queryByState(3, 0);
    }

    public List<VaultFileInfo> getFilesInState2() {
        return queryByState(2, 0);
    }
    
    /**
     * When several rows share a fingerprint, the most recently accessed one is returned, because
     * queryFiles sorts by access_time descending.
     */
    public VaultFileInfo findFileByFingerprint(String name, String hash, long length) {
        String selection = "state=? and vault_file_name=? and file_length=? and file_hash=?";
        List<VaultFileInfo> list = queryFiles(selection, new String[] {
            String.valueOf(1), name, String.valueOf(length), hash
        }, 0);
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }
    
    public VaultFileInfo findFileById(long id) {
        // The id is concatenated into the selection rather than bound. A result of zero rows, or
        // of more than one, yields null.
        List<VaultFileInfo> list = queryFiles("id=" + id, null, 0);
        if (list == null || list.size() != 1) return null;
        return list.get(0);
    }

    public String getOriginalPath(long id) {
        VaultFileInfo f = findFileById(id);
        if (f == null) return null;
        return f.originalPath;
    }

    public String getFileNameById(long id) {
        VaultFileInfo f = findFileById(id);
        if (f == null) return null;
        return f.fileName;
    }
    
    /**
     * Matches cloud_id in any state, unlike getCloudFiles, which also requires state 1.
     */
    public boolean hasCloudId(String cloudId) {
        List<VaultFileInfo> list = queryFiles("cloud_id=?", new String[] {
            cloudId
        }, 0);
        return (list != null && list.size() > 0);
    }
    
    public List<VaultFileInfo> getFilesByCloudId(String cloudId) {
        return queryFiles("cloud_id=?", new String[] {
            cloudId
        }, 0);
    }
    
    public boolean hasFingerprint(String name, String hash, long length) {
        return (findFileByFingerprint(name, hash, length) != null);
    }
    
    /**
     * Matches the name in any state, whereas findFileByFingerprint also requires state 1.
     */
    public boolean hasFileName(String name) {
        List<VaultFileInfo> list = queryFiles("vault_file_name=?", new String[] {
            name
        }, 0);
        return (list != null && list.size() > 0);
    }
    
    private List<VaultFileInfo> queryByState(int state, int limit) {
        return queryFiles("state=?", new String[] {
            String.valueOf(state)
        }, limit);
    }
    
    /**
     * The limit rides on the sort-order argument: with limit 5 the order becomes access_time DESC
     * LIMIT 5, which the provider hands to SQLiteDatabase.query as its order-by text.
     */
    private List<VaultFileInfo> queryFiles(String where, String[] whereArgs, int limit) {
        Cursor cursor = null;
        ContentResolver resolver = MobileDubaApplication.getInstance().getContentResolver();
        Uri uri = VaultContentProvider.FILE_URI;
        ensureProviderClient(uri);
        String order = "access_time DESC";
        if (limit > 0) order += " LIMIT " + limit;
        // A query that throws is logged and treated like a null cursor, so callers get an empty
        // list instead of an exception.
        try {
            cursor = resolver.query(uri, columns, where, whereArgs, order);
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException("Vault.FileManager", "Exception", e);
        }
        ArrayList<VaultFileInfo> idArrayList = new ArrayList<VaultFileInfo>();
        if (cursor == null) {
            VaultLog.log("Vault.FileManager", "Failed to query provider for file id list");
        } else {
            // If reading a row fails, the rows copied so far are kept and returned, and the cursor
            // is closed either way.
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    VaultFileInfo f = new VaultFileInfo();
                    f.id = cursor.getLong(0);
                    f.fileName = cursor.getString(1);
                    f.originalPath = cursor.getString(2);
                    f.cloudId = cursor.getString(3);
                    f.accessTime = cursor.getLong(4);
                    f.state = cursor.getInt(5);
                    f.fileLength = cursor.getLong(6);
                    f.fileHash = cursor.getString(7);
                    idArrayList.add(f);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
                VaultLog.logException("Vault.FileManager", "Exception", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return idArrayList;
    }
    
}
