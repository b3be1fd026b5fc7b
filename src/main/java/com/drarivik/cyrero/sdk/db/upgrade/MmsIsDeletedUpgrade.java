/*
 * Adds is_deleted INT with default 0 to the table the MmsTable DAO names, only when columnExists
 * says it is absent. A rerun changes nothing, and old rows read 0.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.MmsTable;
import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class MmsIsDeletedUpgrade implements DaoMigration<FolderItem> {

    @Override
    public int getVersion() {
        return 9;
    }

    @Override
    public void migrate(BaseDao<FolderItem> dao, SQLiteDatabase database, Context context) {
        // The cast requires an MmsTable; passing another DAO throws ClassCastException.
        MmsTable mmsDao = (MmsTable) dao;
        String table = mmsDao.getTableName();
        if (!mmsDao.columnExists(database, table, "is_deleted")) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN is_deleted INT default 0");
        }
    }
}
