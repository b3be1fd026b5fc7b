/*
 * Maps TaskHistoryItem records to and from the task_history table on the ExtDbConfig database,
 * with one shared instance handed out by getInstance for TaskHistoryDaoWrapper. toContentValues
 * and cursorToItem pair fields and columns the same way. toContentValues writes no _id, so the
 * taskId read back is the row's _id, not any value the item held before insert.
 */
package com.drarivik.cmbackupsdk.task.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cmbackupsdk.dbext.ExtDbConfig;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cyrero.sdk.database2.BaseDao;

import java.util.HashMap;
import java.util.Map;

public class TaskHistoryDao extends BaseDao {

    private static TaskHistoryDao instance = null;

    /**
     * Creates the shared instance lazily, and synchronized means concurrent first calls build only
     * one. The constructor is still public, so other code can create separate instances.
     */
    public static synchronized TaskHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new TaskHistoryDao(context);
        }
        return instance;
    }

    public TaskHistoryDao(Context context) {
        super("task_history", context, ExtDbConfig.getInstance());
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY");
        columns.put("category", "INT");
        columns.put("size", "LONG");
        columns.put("count", "INT");
        columns.put("operate", "INT");
        columns.put("date", "LONG");
        columns.put("source_key", "TEXT");
        return columns;
    }

    @Override
    protected Object readRow(Cursor cursor, int columnIndex) {
        return cursorToItem(cursor, columnIndex);
    }

    /**
     * The size column holds the start time, count holds the status, operate holds the file count,
     * date holds the end time and source_key holds the error message, matching toContentValues. A
     * failing read is printed, and the partly filled item is returned.
     */
    protected TaskHistoryItem cursorToItem(Cursor cursor, int columnIndex) {
        TaskHistoryItem item = new TaskHistoryItem();
        try {
            item.setTaskId(cursor.getLong(cursor.getColumnIndex("_id")));
            item.setTaskType(cursor.getInt(cursor.getColumnIndex("category")));
            item.setStartTime(cursor.getLong(cursor.getColumnIndex("size")));
            item.setStatus(cursor.getInt(cursor.getColumnIndex("count")));
            item.setFileCount(cursor.getInt(cursor.getColumnIndex("operate")));
            item.setEndTime(cursor.getLong(cursor.getColumnIndex("date")));
            item.setErrorMessage(cursor.getString(cursor.getColumnIndex("source_key")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    protected ContentValues toContentValues(TaskHistoryItem item) {
        ContentValues cv = new ContentValues();
        cv.put("category", item.getTaskType());
        cv.put("size", item.getStartTime());
        cv.put("count", item.getStatus());
        cv.put("operate", item.getFileCount());
        cv.put("date", item.getEndTime());
        cv.put("source_key", item.getErrorMessage());
        return cv;
    }

    @Override
    public long insert(ContentValues cv) {
        // Delegates to BaseDao.insert and returns its result, which TaskHistoryDaoWrapper.add
        // passes on.
        return super.insert(cv);
    }

}
