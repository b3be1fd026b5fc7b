/*
 * Creates the mms table through the FolderItem DAO's createTable only if tableExists reports no
 * such table. A rerun on an upgraded database makes no change.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class MmsUpgrade implements DaoMigration<FolderItem> {

    @Override
    public int getVersion() {
        return 8;
    }

    @Override
    public void migrate(BaseDao<FolderItem> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "mms")) {
            dao.createTable(database);
        }
    }
}
