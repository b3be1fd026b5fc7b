/*
 * Creates the calllog table through the DAO's own createTable when tableExists reports it absent,
 * so the schema comes from the CallLogItem DAO rather than from SQL written here.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;
import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;

public class CallLogUpgrade implements DaoMigration<CallLogItem> {

    @Override
    public int getVersion() {
        return 8;
    }

    @Override
    public void migrate(BaseDao<CallLogItem> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "calllog")) {
            dao.createTable(database);
        }
    }

}
