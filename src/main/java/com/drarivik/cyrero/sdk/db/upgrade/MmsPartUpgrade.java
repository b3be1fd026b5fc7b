/*
 * Creates the mms_part table through the FileEntry DAO's createTable when it is missing, and
 * otherwise does nothing, so an existing mms_part table keeps its current columns.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.item.FileEntry;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class MmsPartUpgrade implements DaoMigration<FileEntry> {

    @Override
    public int getVersion() {
        return 8;
    }

    @Override
    public void migrate(BaseDao<FileEntry> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "mms_part")) {
            dao.createTable(database);
        }
    }

}
