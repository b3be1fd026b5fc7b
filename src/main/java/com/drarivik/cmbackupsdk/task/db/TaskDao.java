/*
 * Persists task rows in the tasks table on the ExtDbConfig database and reads them back as
 * TaskDetail objects through readRow and cursorToDetail, whose column pairing mirrors
 * toContentValues. Two integer columns, status_run and status_finish, drive most methods. The
 * update methods move matching rows to new numeric run states, and the category queries select
 * rows by sets of those values built with BaseDao.inClause. Several lookups open their own cursor
 * for COUNT(*) or for the first row, close it in finally, and fall back to a default when the
 * query throws or finds nothing.
 */
package com.drarivik.cmbackupsdk.task.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cmbackupsdk.dbext.ExtDbConfig;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cyrero.sdk.database2.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDao extends BaseDao {

    private static TaskDao instance = null;

    public TaskDao(Context context) {
        super("tasks", context, ExtDbConfig.getInstance());
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY");
        columns.put("category", "INT");
        columns.put("status_run", "INT");
        columns.put("status_finish", "INT");
        columns.put("process", "INT");
        columns.put("operate_type", "INT");
        columns.put("key", "TEXT");
        return columns;
    }

    @Override
    protected Object readRow(Cursor cursor, int columnIndex) {
        return cursorToDetail(cursor, columnIndex);
    }

    /**
     * Reads the columns into TaskDetail the way toContentValues writes them: process to progress,
     * status_run to task type, status_finish to status, operate_type to file count, and key to
     * title. A failing column read is printed, and the remaining fields are left unset.
     */
    protected TaskDetail cursorToDetail(Cursor cursor, int columnIndex) {
        TaskDetail taskDetail = new TaskDetail();
        try {
            taskDetail.setTaskId((long) cursor.getInt(cursor.getColumnIndex("_id")));
            taskDetail.setCategoryId(cursor.getInt(cursor
                    .getColumnIndex("category")));
            taskDetail.setProgress((float) cursor.getInt(cursor
                    .getColumnIndex("process")));
            taskDetail.setTaskType(cursor.getInt(cursor
                    .getColumnIndex("status_run")));
            taskDetail.setStatus(cursor.getInt(cursor
                    .getColumnIndex("status_finish")));
            taskDetail.setFileCount(cursor.getInt(cursor
                    .getColumnIndex("operate_type")));
            taskDetail.setTitle(cursor.getString(cursor
                    .getColumnIndex("key")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taskDetail;
    }

    protected ContentValues toContentValues(TaskDetail taskDetail) {
        ContentValues cv = new ContentValues();
        cv.put("category", taskDetail.getCategoryId());
        cv.put("process", taskDetail.getProgress());
        cv.put("status_run", taskDetail.getTaskType());
        cv.put("status_finish", taskDetail.getStatus());
        cv.put("operate_type", taskDetail.getFileCount());
        cv.put("key", taskDetail.getTitle());
        return cv;
    }

    //插入
    public long insert4(TaskDetail taskDetail) {
        ContentValues content = toContentValues(taskDetail);
        // insert's return value is passed on as the new task id.
        long taskId = insert(content);
        return taskId;
    }

    public long[] insertAll(List<TaskDetail> taskDetails) {
        // ids[i] holds the id returned for the i-th input, in list order.
        long[] ids = new long[taskDetails.size()];
        int i = 0;
        try {
            getDatabase().beginTransaction();
            for (TaskDetail td : taskDetails) {
                ids[i++] = insert4(td);
            }
        } catch (Exception e) {

        } finally {
            try {
                getDatabase().setTransactionSuccessful();
                getDatabase().endTransaction();
            } catch (Exception e) {

            }
        }
        return ids;
    }

    //删除
    public void deleteById(long id) {
        // An inClause with a single id narrows the delete to that one row.
        String where = inClause("_id", new long[]{id});
        delete(where, null);
    }

    public void deleteByIds(List<Long> ids) {
        String where = inClause("_id", ids);
        delete(where, null);
    }

    //更新
    public void updateStatusRun(long taskId, int status) {
        String where = "_id=" + taskId;
        ContentValues values = new ContentValues();
        values.put("status_run", status);
        update(values, where, null);
    }

    public void updateStatusFinish(long taskId, int status) {
        String where = "_id=" + taskId;
        ContentValues values = new ContentValues();
        values.put("status_finish", status);
        update(values, where, null);
    }

    //status_run 为 2 或 1 且 status_finish 为 1 的任务，status_run 置为 4
    public void markRunningFinishedAsDone() {
        String where = inClause("status_run", true, new int[]{2, 1});
        where += " AND status_finish=1";
        ContentValues values = new ContentValues();
        values.put("status_run", 4);
        update(values, where, null);
    }

    public void updateRunStatusByFinish(boolean finishIsPaused) {
        // Every row with status_finish 1 gets status_run 4 when the flag is true, and 3 otherwise.
        // isRunStateMatched checks the first row for this same pair of values.
        String where = inClause("status_finish", true, new int[]{1});
        ContentValues values = new ContentValues();
        if (finishIsPaused) {
            values.put("status_run", 4);
        } else {
            values.put("status_run", 3);
        }
        update(values, where, null);
    }

    //该类别中 status_run 为 2 或 1 且 status_finish 为 1 的任务，status_run 置为 7，status_finish 置为 6
    public void markCategoryAsCancelled(int categoryId) {
        String where = inClause("status_run", true, new int[]{2, 1})
                + " AND category=" + categoryId
                + " AND status_finish=1";
        ContentValues values = new ContentValues();
        values.put("status_run", 7);
        values.put("status_finish", 6);
        update(values, where, null);
    }

    //查询
    public TaskDetail getById(long id) {
        String where = "_id=" + id;
        // The cast relies on readRow building a TaskDetail for the row that queryFirst returns.
        return (TaskDetail) queryFirst(ALL_COLUMNS, where, null);
    }

    public List<TaskDetail> getByCategory(int category) {
        String where = "category=" + category;
        return queryList(ALL_COLUMNS, where, null, null);
    }

    //该类别中 status_run 为 2、3、4、1、7 的任务
    public List<TaskDetail> getUnfinishedByCategory(int category) {
        Cursor c = null;
        List<TaskDetail> result = new ArrayList<TaskDetail>();
        // If the query throws, the method returns the empty list created above.
        String where = inClause("status_run", true,
                new int[]{2, 3, 4, 1, 7})
                + " AND category=" + category;
        try {
            c = getDatabase().query(getTableName(), TaskDao.ALL_COLUMNS, where, null, null, null, null);
            result = fromCursor(c);
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    //该类别中 status_run 为 2、4、1、7 的任务
    public List<TaskDetail> getPendingByCategory(int category) {
        Cursor c = null;
        List<TaskDetail> result = new ArrayList<TaskDetail>();
        // Differs from getUnfinishedByCategory only by leaving out status_run 3.
        String where = inClause("status_run", true,
                new int[]{2, 4, 1, 7})
                + " AND category=" + category;
        try {
            c = getDatabase().query(getTableName(), TaskDao.ALL_COLUMNS, where, null, null, null, null);
            result = fromCursor(c);
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    //该类别中 status_finish 为 6 的任务
    public List<TaskDetail> getFinishedByCategory(int category) {
        Cursor c = null;
        List<TaskDetail> result = new ArrayList<TaskDetail>();
        String where = inClause("status_finish", true,
                new int[]{6})
                + " AND category=" + category;
        try {
            c = getDatabase().query(getTableName(), TaskDao.ALL_COLUMNS, where, null, null, null, null);
            result = fromCursor(c);
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public int countUnfinished(boolean includeStatusZeroAndOne) {
        Cursor c = null;
        int count = 0;
        try {
            String where = null;
            // With the flag true, no where is passed and every row is counted. With it false, rows
            // whose status_finish is 6 are left out. The count stays 0 if the query throws.
            if (!includeStatusZeroAndOne) {
                where = "status_finish!=6";
            }
            c = getDatabase().query(getTableName(), new String[]{"COUNT(*)"}, where, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    public List<TaskDetail> getPage(int offset, int count) {
        // Builds an SQLite LIMIT of the form offset,count. For example, offset 20 and count 10
        // give 20,10, which skips 20 rows and returns the next 10. No ORDER BY is passed here,
        // unlike in TaskHistoryDaoWrapper.getPage.
        String limit = offset + "," + count;    //0,1
        return queryList(ALL_COLUMNS, null, null, null, limit);
    }

    public int getFirstOperateType() {
        Cursor c = null;
        int queryColumn = 0;
        try {
            // Limit 0,1 reads only the first row. With no rows, or if the query fails, the result
            // is 0.
            c = getDatabase().query(getTableName(), new String[]{"operate_type"}, null, null, null, null, null, "0,1");
            if (c != null && c.moveToFirst()) {
                queryColumn = c.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return queryColumn;
    }

    //第一条任务的 status_run：isBackup 为 false 时是否为 3，为 true 时是否为 4
    public boolean isRunStateMatched(boolean isBackup) {
        Cursor c = null;
        // Starts at 1, which matches neither branch below, so an empty table or a failed query
        // makes the method return false.
        int queryColumn = 1;
        try {
            c = getDatabase().query(getTableName(), new String[]{"status_run"}, null, null, null, null, null, "0,1");
            if (c != null && c.moveToFirst()) {
                queryColumn = c.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        boolean ret;
        if (!isBackup && queryColumn == 3) {
            ret = true;
        } else if (isBackup && queryColumn == 4) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

}
