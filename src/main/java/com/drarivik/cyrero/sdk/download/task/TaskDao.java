/*
 * Stores download tasks in the blockstask table through BaseDao, using the columns from getColumns
 * and the BlocksTaskUpgrade migration. readRow turns each cursor row into a TaskItem via
 * toTaskItem, and toContentValues does the reverse for insert and update. insertTask pairs insert
 * with queryLastInsertId to learn the generated taskid, which DownloadTaskManager then uses as the
 * key in all its caches.
 */
package com.drarivik.cyrero.sdk.download.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.db.upgrade.BlocksTaskUpgrade;

import java.util.HashMap;
import java.util.Map;

public class TaskDao extends BaseDao {

	@Override
	protected Object readRow(Cursor cursor, int id) {
		return toTaskItem(cursor, id);
	}
	
	public TaskDao(Context context) {
		super("blockstask", context, DatabaseConfig.getInstance());
		addMigration(BlocksTaskUpgrade.class);
	}

	
	/**
	 * Columns are looked up by name, so these must match getColumns, including the spelling
	 * transferedsize.
	 */
	protected TaskItem toTaskItem(Cursor cursor, int id) {
		TaskItem taskItem = new TaskItem();
		int column = cursor.getColumnIndex("taskid");
		taskItem.setTaskId(cursor.getInt(column));
		column = cursor.getColumnIndex("md5");
		taskItem.setMd5(cursor.getString(column));
		column = cursor.getColumnIndex("filesize");
		taskItem.setFileSize(cursor.getLong(column));
		column = cursor
				.getColumnIndex("transferedsize");
		taskItem.setTransferredSize(cursor.getLong(column));
		column = cursor.getColumnIndex("blockcount");
		taskItem.setBlockCount(cursor.getInt(column));
		column = cursor.getColumnIndex("taskstatus");
		taskItem.setTaskStatus(cursor.getInt(column));
		column = cursor
				.getColumnIndex("filesrc");
		taskItem.setFileSrc(cursor.getString(column));
		column = cursor
				.getColumnIndex("type");
		taskItem.setType(cursor.getInt(column));
		column = cursor
				.getColumnIndex("key");
		taskItem.setSecKey(cursor.getString(column));
		column = cursor
				.getColumnIndex("algortype");
		taskItem.setAlgorType(cursor.getInt(column));

		return taskItem;
	}
	
	@Override
	protected Map<String, String> getColumns() {
		Map<String, String> columns = new HashMap<String, String>();
		// toContentValues leaves taskid out, so SQLite assigns it on insert.
		columns.put("taskid", "INTEGER PRIMARY KEY AUTOINCREMENT");
		columns.put("md5", "TEXT");
		columns.put("filesize", "LONG");
		columns.put("transferedsize", "LONG");
		columns.put("blockcount", "INT");
		columns.put("taskstatus", "INT");
		columns.put("filesrc", "TEXT");
		columns.put("type", "INT");
		columns.put("key", "TEXT");
		columns.put("algortype", "INT");
		return columns;
	}
	
	/**
	 * Returns -1 when insert gives -1, otherwise the id read back by queryLastInsertId, narrowed
	 * to int.
	 */
	public int insertTask(TaskItem taskItem){
		long ret = -1;
		ContentValues contentValues = toContentValues(taskItem);
		ret = insert(contentValues);
		if ( ret != -1) {
			ret = queryLastInsertId();
		}
		return (int) ret;
	}
	
	/**
	 * Always returns 0, whatever update did.
	 */
	public int updateTask(TaskItem taskItem) {
		// The id is written into the where clause as a number and also put into the values, so the
		// row keeps its id.
		String whereClause = "taskid = " + taskItem.getTaskId();
		ContentValues contentValues = toContentValues(taskItem);
		contentValues.put("taskid", taskItem.getTaskId());
		update(contentValues, whereClause, null);
		return 0;
	}
	
	/**
	 * Ids of 0 or below give -1 without touching the table; any other id gives 0 whatever delete
	 * did.
	 */
	public int deleteTask(int taskId) {
		int ret = -1;
		if (taskId <= 0) {
			return ret;
		}
		String whereClause = "taskid = " + taskId;
		delete(whereClause, null);
		ret = 0;
		return ret;
	}
	
	/**
	 * last_insert_rowid() is per connection, so this must follow insert on the same
	 * database. The query yields one identical row per table row; only the first is read. Errors
	 * give -1.
	 */
	public int queryLastInsertId() {
		int id = -1;
		
		Cursor cursor = null;

		try {
			String sql = "select last_insert_rowid() from blockstask";
			cursor = getDatabase().rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}

		} catch (Exception e) {

		}

		// Closed after the try, whether or not the query failed.
		if (cursor != null) {
			cursor.close();
		}

		return id;
	}
	
	protected ContentValues toContentValues(TaskItem taskItem) {
		// Nine values are put; 6 is only the initial capacity.
		ContentValues contentValues = new ContentValues(6);
		contentValues.put("md5", taskItem.getMd5());
		contentValues.put("filesize", taskItem.getFileSize());
		contentValues.put("transferedsize", taskItem.getTransferredSize());
		contentValues.put("blockcount", taskItem.getBlockCount());
		contentValues.put("taskstatus", taskItem.getTaskStatus());
		contentValues.put("filesrc", taskItem.getFileSrc());
		contentValues.put("type", taskItem.getType());
		contentValues.put("key", taskItem.getSecKey());
		contentValues.put("algortype", taskItem.getAlgorType());
		
		return contentValues;
	}
	
	
	public TaskItem queryTaskById(int id) {
		TaskItem item = null;
		// The id is inlined into the selection and queryFirst's result is cast to TaskItem.
		item = (TaskItem) queryFirst((String[]) null, "taskid=" + id, (String[]) null);
		return item;
	}

	public TaskItem queryTaskByMd5(String md5, String fileSrc, int type) {
		TaskItem item = null;
		// md5 and fileSrc are bound as arguments while type is inlined; DownloadTaskManager passes
		// the path with .cm_cache and its user id.
		item = (TaskItem) queryFirst((String[]) null, "md5=?"
				+ " and " + "filesrc=? and " + "type=" + type,
				new String[] { md5, fileSrc });
		return item;
	}
	

	
}
