/*
 * Adds an is_deleted flag column to the call log table named by the DAO, and rows already in the
 * table read 0. The column check makes a repeat run a no-op.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.CallLogDb;
import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class CallLogIsDeletedUpgrade implements DaoMigration<CallLogItem> {

    @Override
    public int getVersion() {
        return 9;
    }

    @Override
    public void migrate(BaseDao<CallLogItem> dao, SQLiteDatabase database, Context context) {
        // The DAO passed in must be a CallLogDb, or this cast throws ClassCastException before any
        // change is made.
        CallLogDb calllogDao = (CallLogDb) dao;
        String table = calllogDao.getTableName();
        if (!calllogDao.columnExists(database, table, "is_deleted")) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN is_deleted INT default 0");
        }
    }
}
