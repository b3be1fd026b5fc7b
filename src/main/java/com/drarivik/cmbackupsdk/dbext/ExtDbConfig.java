package com.drarivik.cmbackupsdk.dbext;

import com.drarivik.cmbackupsdk.task.db.SubTaskDao;
import com.drarivik.cmbackupsdk.task.db.TaskDao;
import com.drarivik.cmbackupsdk.task.db.TaskHistoryDao;
import com.drarivik.cmbackupsdk.task.db.TaskTypeDao;
import com.drarivik.cyrero.sdk.database2.DatabaseCallback;
import com.drarivik.cyrero.sdk.database2.DatabaseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's own database: the task queue, its items, the per-type counters and the task
 * history, one table each.
 */
public class ExtDbConfig implements DatabaseConfig {
    private static ExtDbConfig instance = null;

    private ExtDbConfig() {
    }

    public static synchronized ExtDbConfig getInstance() {
        if (instance == null) {
            instance = new ExtDbConfig();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "cm_backup_sdk_ext.db";
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public List<Class<? extends DatabaseCallback>> getCallbacks() {
        List<Class<? extends DatabaseCallback>> list = new ArrayList<Class<? extends DatabaseCallback>>();
        list.add(TaskDao.class);
        list.add(SubTaskDao.class);
        list.add(TaskTypeDao.class);
        list.add(TaskHistoryDao.class);
        return list;
    }
}
