/*
 * Gives callers a small history API over the shared TaskHistoryDao: paged and full reads sorted by
 * date, newest first, plus insert, count, clear and delete by ids. The date column holds each
 * item's end time, so the sort puts the most recently ended tasks first.
 */
package com.drarivik.cmbackupsdk.task.db;

import android.content.ContentValues;
import android.content.Context;

import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.user.CollectionUtils;

import java.util.List;

public class TaskHistoryDaoWrapper {

    private TaskHistoryDao dao;

    public TaskHistoryDaoWrapper(Context context) {
        dao = TaskHistoryDao.getInstance(context);
    }

    public List<TaskHistoryItem> getPage(int offset, int count) {
        String orderBy = sortByDateDesc();
        // For example, offset 0 and count 20 return the 20 rows with the latest date.
        String limit = offset + "," + count;  //0,1
        return dao.queryList(TaskHistoryDao.ALL_COLUMNS, null, null, orderBy, limit);
    }

    public void clear() {
        dao.deleteAll();
    }


    public long add(TaskHistoryItem task) {
        // toContentValues is protected, but it is reachable here because the wrapper is in the
        // same package as the DAO.
        ContentValues cv = dao.toContentValues(task);
        return dao.insert(cv);
    }

    public List<TaskHistoryItem> getAll() {
        String orderBy = sortByDateDesc();
        return dao.queryList(TaskHistoryDao.ALL_COLUMNS, null, null, orderBy, null);
    }

    public int count() {
        return dao.countAll();
    }

    // 从本地删除
    public boolean deleteByIds(List<Long> ids) {
        // An empty id list returns false without touching the database.
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }
        boolean ret = false;
        try {
            String where = BaseDao.inClause("_id", ids);
            dao.delete(where, null);
            // true only means delete did not throw, not that any row matched.
            ret = true;
        } catch (Exception e) {
            // Failures are logged and reported as false instead of being thrown.
            Logger.error(LogModule.alone, "TaskHistoryDAOWrapper.deleteOnlyClient:"
                    + e);
        }
        return ret;
    }

    private String sortByDateDesc() {
        return "date DESC";
    }

}
