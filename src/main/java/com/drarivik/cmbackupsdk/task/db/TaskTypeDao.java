/*
 * Keeps a single type value in the task_type table. setType replaces any existing rows with one
 * new row, and getType reads the first row back, defaulting to 0.
 */
package com.drarivik.cmbackupsdk.task.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cmbackupsdk.dbext.ExtDbConfig;
import com.drarivik.cyrero.sdk.database2.BaseDao;

import java.util.HashMap;
import java.util.Map;

public class TaskTypeDao extends BaseDao {

    public TaskTypeDao(Context context) {
        super("task_type", context, ExtDbConfig.getInstance());
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY");
        columns.put("type", "INT");
        return columns;
    }

    @Override
    protected Object readRow(Cursor cursor, int nIdx) {
        return cursorToType(cursor, nIdx);
    }

    protected Integer cursorToType(Cursor cursor, int nIdx) {
        // readRow returns this Integer, and getType casts it back from the Object that queryFirst
        // returns.
        return cursor.getInt(cursor.getColumnIndex("type"));
    }

    public void setType(int type) {
        ContentValues content = new ContentValues();
        content.put("type", type);
        try {
            // Deleting before inserting keeps the table at one row, so getType's first-row read
            // sees the latest value. Exceptions are swallowed, leaving the table in whatever state
            // the steps reached.
            if (exists(null, null)) {
                deleteAll();
            }
            insert(content);
        } catch (Exception e) {

        }
    }

    public int getType() {
        int type = 0;
        Integer dbType = (Integer) queryFirst(ALL_COLUMNS, null, null);
        // When there is no row, queryFirst gives null and the method returns 0.
        if (dbType != null) {
            type = dbType.intValue();
        }
        return type;
    }

}
