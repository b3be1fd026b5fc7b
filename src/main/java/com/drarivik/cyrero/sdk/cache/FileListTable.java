/*
 * Mirrors a per-tid list of cloud files in files_list and turns each row into a DefaultCloudFile
 * whose extra fields come from the stored meta_data JSON. listFiles reads under the read lock.
 * removeFiles and saveFiles take the write lock and run their whole loop inside one database
 * transaction. The FileEntry type decides which method acts on an entry: saveFiles stores only
 * type 0 entries, and removeFiles deletes only non-zero ones, both matching by tid and name.
 */
package com.drarivik.cyrero.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.drarivik.cyrero.sdk.backup.FileEntry;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.transfer3.DefaultCloudFile;
import com.drarivik.cyrero.sdk.cloud.util.MetaDataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileListTable extends BaseDao {
	private static FileListTable instance = null;
	private ReadWriteLock lock = new ReentrantReadWriteLock();

    public FileListTable(Context context) {
        super("files_list", context,  OpenApiDbConfig.getInstance());
    }

    public static synchronized FileListTable getInstance(Context context) {
        if (instance == null) {
        	instance = new FileListTable(context);
        }
        return instance;
    }

    @Override
    protected Object readRow(Cursor cursor, int position) {
        return readFile(cursor, position);
    }

    /**
     * Sets key, hash and size straight from their columns. It then passes the meta_data text to
     * MetaDataUtils and calls loadFileNameAndType on the same object, in that order.
     */
    protected DefaultCloudFile readFile(Cursor cursor, int position) {
        DefaultCloudFile file = new DefaultCloudFile();
        file.setKey(cursor.getString(cursor.getColumnIndex("key")));
        file.setHash(cursor.getString(cursor.getColumnIndex("hash")));
        file.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        String metaData = cursor.getString(cursor.getColumnIndex("meta_data"));
        MetaDataUtils.fillMetaDataFromJson(metaData, file);
        MetaDataUtils.loadFileNameAndType(file);
        return file;
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> values = new HashMap<String, String>();
        values.put(BaseColumns._ID, "INTEGER PRIMARY KEY");
        values.put("tid", "LONG");
        values.put("key", "TEXT");
        values.put("hash", "TEXT");
        values.put("size", "LONG");
        values.put("meta_data", "TEXT");
        return values;
    }

    /**
     * Returns null instead of an empty list when the query throws, because the exception is
     * dropped; callers must handle both results.
     */
    public List<DefaultCloudFile> listFiles(long tid) {
        String selection = "tid=" + tid;
        List<DefaultCloudFile> result = null;
		lock.readLock().lock();
		try {
	        result = queryList(ALL_COLUMNS, selection, null, null);
		} catch (Exception e) {
		} finally {
			lock.readLock().unlock();
		}

        return result;
    }

    public void removeFiles(long tid, List<FileEntry> files) {
    	SQLiteDatabase db = getDatabase();
    	// With no database the call does nothing and takes no lock.
    	if (db == null) {
    		return;
    	}
		lock.writeLock().lock();
		try {
	        db.beginTransaction();
        	for (FileEntry file : files) {
        		// Example: tid 3 and the name bob's.txt give the filter tid=3 and
        		// key='bob''s.txt'.
        		if (file.getType() != 0) {
	        		// quotes in the name are doubled so it stays a single SQL literal
	        		String selection = "tid=" + tid + " and " + 
	        				"key='" + String.valueOf(file.getName()).replace("'", "''") +  "'";
        			delete(selection, null);
        		}
        	}
		} finally {
	        // The transaction is marked successful inside finally, so any deletes already made are
	        // committed even when a later delete throws and the exception propagates.
	        db.setTransactionSuccessful();
	        db.endTransaction();
			lock.writeLock().unlock();
		}
	}

	/**
	 * Returns the sum of the insert and update results across entries, or 0 when there is no
	 * database. With nonExist true, unknown names are skipped rather than inserted. An exception
	 * stops the loop and is swallowed, and the rows handled so far are committed and counted.
	 */
	public long saveFiles(long tid, List<FileEntry> files, boolean nonExist) {
		long result = 0;
    	SQLiteDatabase db = getDatabase();
    	if (db == null) {
    		return result;
    	}
		
		lock.writeLock().lock();
		try {
	        db.beginTransaction();
        	for (FileEntry info : files) {
        		if (info.getType() != 0) {
        			continue;
        		}
        		// quotes in the name are doubled so it stays a single SQL literal
        		String selection = "tid=" + tid + " and " + 
        				"key='" + String.valueOf(info.getName()).replace("'", "''") +  "'";   
        		
        		ContentValues value = new ContentValues();
				value.put("tid", tid);
				value.put("key", info.getName());
				value.put("hash", info.getPath());
				value.put("size", info.getSize());
				value.put("meta_data", info.getHash());

				if (!exists(selection, null)) {
					if (!nonExist) {
						result += insert(value);
					}
				} else {
					result += update(value, selection, null);
				}
			}
		} catch(Exception e) {
        } finally {
	        db.setTransactionSuccessful();
	        db.endTransaction();
			lock.writeLock().unlock();
		}
    	
    	return result;
	}
}
