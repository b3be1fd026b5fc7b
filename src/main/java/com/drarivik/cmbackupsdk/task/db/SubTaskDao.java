/*
 * Stores per-item progress rows for tasks in the subtask table on the ExtDbConfig database, with
 * each row tied to a task by taskid and named by its key text. Items go in through insert3 or
 * insertAll, which share toContentValues, and come back as TaskSubItemDetail objects through
 * readRow and cursorToDetail, which use the same field-to-column pairing. Updates and deletes
 * build their WHERE strings by concatenating task ids, statuses and quote-escaped keys. The size
 * columns are read either as whole rows or as SUM aggregates in getSummary and getRemainingSize.
 */
package com.drarivik.cmbackupsdk.task.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cmbackupsdk.dbext.ExtDbConfig;
import com.drarivik.cmbackupsdk.engine.TaskStatus;
import com.drarivik.cmbackupsdk.task.TaskSubItemDetail;
import com.drarivik.cyrero.sdk.database2.BaseDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubTaskDao extends BaseDao {

    public SubTaskDao(Context context) {
        super("subtask", context, ExtDbConfig.getInstance());
    }

    @Override
    protected Map<String, String> getColumns() {
        // Maps column name to SQL type. A HashMap keeps no column order, which is why the cursor
        // readers look up each column by name with getColumnIndex.
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY");
        columns.put("taskid", "INT");
        columns.put("category", "INT");
        columns.put("key", "TEXT");
        columns.put("totle_size", "LONG");
        columns.put("processed_size", "LONG");
        columns.put("status", "INT");
        return columns;
    }

    protected ContentValues toContentValues(TaskSubItemDetail info) {
        ContentValues values = new ContentValues();
        // taskid is filled from getItemId, and cursorToDetail writes it back with setItemId, so
        // the item id field carries the owning task's id.
        values.put("taskid", info.getItemId());
        values.put("key", info.getItemPath());
        values.put("category", info.getItemType());
        // totle_size takes getTransferredBytes and processed_size takes getItemSize.
        // cursorToDetail reads them back the same way round, so a stored item keeps its values
        // when reloaded.
        values.put("totle_size", info.getTransferredBytes());
        values.put("processed_size", info.getItemSize());
        values.put("status", info.getItemStatus());
        return values;
    }

    @Override
    protected Object readRow(Cursor cursor, int nIdx) {
        return cursorToDetail(cursor, nIdx);
    }

    protected TaskSubItemDetail cursorToDetail(Cursor cursor, int nIdx) {
        TaskSubItemDetail detail = new TaskSubItemDetail();
        // Any exception while reading a column is printed and swallowed, so the caller gets a
        // detail holding only the fields set before the failure.
        try {
            detail.setItemId(cursor.getLong(cursor
                    .getColumnIndex("taskid")));
            detail.setItemType(cursor.getInt(cursor
                    .getColumnIndex("category")));
            detail.setItemPath(cursor.getString(cursor
                    .getColumnIndex("key")));
            detail.setItemSize(cursor.getLong(cursor
                    .getColumnIndex("processed_size")));
            detail.setTransferredBytes(cursor.getLong(cursor
                    .getColumnIndex("totle_size")));
            detail.setItemStatus(cursor.getInt(cursor
                    .getColumnIndex("status")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    public void deleteByKey(long taskId, String key) {
        // 单引号转义，避免拼接 SQL 出错
        String escapedKey = key == null ? null : key.replace("'", "''");
        // Matches one item by its escaped key within one task. For example, key it's.txt with task
        // 7 gives key = 'it''s.txt' AND taskid=7.
        String where = "key = '" + escapedKey + "'"
                + " AND taskid=" + taskId;
        delete(where, null);
    }

    public void deleteByTaskIds(List<Long> ids) {
        // Removes every item that belongs to any of the listed tasks. The condition is built by
        // BaseDao.inClause.
        String where = inClause("taskid", ids);
        delete(where, null);
    }

    public void deleteByTaskId(long id){
        String where = "taskid = " + id;
        delete(where, null);
    }

    public void deleteByStatus(long taskId, int status) {
        // Removes only those items of one task that are in the given status.
        String where = "status = " + status
                    + " AND taskid = " + taskId;
        delete(where, null);
    }

    public void updateProgress(long taskId, TaskStatus status) {
        // The where matches on taskid alone, so every item row of the task receives the same three
        // values.
        String where = "taskid = " + taskId;
        ContentValues values = new ContentValues();
        values.put("processed_size", status.lastRestoreTime);
        values.put("totle_size", status.lastBackupTime);
        values.put("status", status.failureCount);
        update(values, where, null);
    }

    public void updateStatusForKeys(long taskId, String[] keys, int status) {
        // Null or empty keys return before any transaction is opened.
        if (keys == null || keys.length == 0)
            return;

        String selection = "taskid = " + taskId;
        try {
            // One transaction wraps all the per-key updates. If any update throws,
            // setTransactionSuccessful is skipped, endTransaction rolls back every update, and the
            // error reaches the caller as a RuntimeException.
            getDatabase().beginTransaction();
            for (String key : keys) {
                // 单引号转义，避免拼接 SQL 出错
                String escapedKey = key == null ? null : key.replace("'", "''");
                String where = selection + " AND key='" + escapedKey + "'";
                ContentValues values = new ContentValues();
                values.put("status", status);
                update(values, where, null);
            }
            getDatabase().setTransactionSuccessful();

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Exceptions from endTransaction are swallowed, so they do not replace the exception
            // rethrown above.
            try {
                getDatabase().endTransaction();
            } catch (Exception e) {

            }
        }
    }

    public void updateStatus(long taskId, int status) {
        // Sets one status on every item of the task, unlike updateStatusForKeys, which narrows the
        // update by key.
        String where = "taskid = " + taskId;
        ContentValues values = new ContentValues();
        values.put("status", status);
        update(values, where, null);
    }

    public void insert3(TaskSubItemDetail info) {
        ContentValues cv = toContentValues(info);
        insert(cv);
    }

    public void insertAll(List<TaskSubItemDetail> subItems) {
        if (subItems == null || subItems.size() == 0)
            return;

        // Uses the same all-or-nothing transaction as updateStatusForKeys, so a failing insert3
        // rolls back every insert made in this call.
        try {
            getDatabase().beginTransaction();
            for (TaskSubItemDetail subItem : subItems) {
                insert3(subItem);
            }
            getDatabase().setTransactionSuccessful();

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                getDatabase().endTransaction();
            } catch (Exception e) {

            }
        }
    }

    public List<TaskSubItemDetail> queryByTaskId(long taskId) {
        String where = "taskid=" + taskId;
        // Goes through BaseDao.queryList. queryTaskDetails below returns the same rows but opens
        // and closes its own cursor.
        return queryList(ALL_COLUMNS, where, null, null);
    }

    public List<TaskSubItemDetail> queryTaskDetails(long taskId) {
        List<TaskSubItemDetail> result = null;
        Cursor c = null;
        try {
            // If the query or the conversion throws, the exception is dropped and null is returned
            // instead of a list.
            String where = "taskid = " + taskId;
            c = queryCursor(ALL_COLUMNS, where, null, null);
            result = fromCursor(c);
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public SubTaskSummary getSummary(long taskId) {
        SubTaskSummary summary = new SubTaskSummary();
        String where = "taskid=" + taskId;
        Cursor c = null;
        try {
            // Returns one aggregate row over all items of the task. For example, items with
            // processed sizes 30 and 70 and totals 100 and 100 give processedSize 100, totalSize
            // 200 and count 2. The fields stay 0 if the query throws.
            c = getDatabase().query(getTableName(),
                    new String[]{"SUM(processed_size)",
                            "SUM(totle_size)",
                            "COUNT(*)"}, where, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                summary.processedSize = c.getLong(0);
                summary.totalSize = c.getLong(1);
                summary.count = c.getInt(2);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return summary;
    }

    /**
     * 获取剩余大小
     *
     * @param targetStatus 用于过滤的状态
     * @param includeDone  为 true 时匹配这些状态，为 false 时排除这些状态
     * @return 剩余字节数
     */
    public long getRemainingSize(int[] targetStatus, boolean includeDone) {
        long size = 0;
        String where = null;
        where = inClause("status", includeDone, targetStatus);
        Cursor c = null;
        try {
            // Sums the per-row remaining bytes in SQL. For example, rows with totle_size 100 and
            // processed_size 40, and with totle_size 50 and processed_size 50, give 60 + 0 = 60.
            // Any exception leaves size at 0.
            c = getDatabase().query(getTableName(),
                    new String[]{"SUM(totle_size-processed_size)"},
                    where, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                size = c.getLong(0);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return size;
    }

    /**
     * 获取状态不为 5、4 的子任务的剩余大小
     *
     * @return 剩余字节数
     */
    public long getTotalRemainingSize() {
        return getRemainingSize(new int[]{5, 4},
                false);
    }

}
