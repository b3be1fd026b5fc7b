/*
 * Creates the blocklist table for BlockRecord data when it is missing, and otherwise leaves the
 * database untouched, so repeated runs are harmless.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;
import com.drarivik.cyrero.sdk.download.task.BlockRecord;

public class BlockListUpgrade implements DaoMigration<BlockRecord> {

    @Override
    public int getVersion() {
        return 6;
    }

    @Override
    public void migrate(BaseDao<BlockRecord> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "blocklist")) {
            // The LONG columns get NUMERIC affinity under SQLite's type rules, so whole-number
            // offsets and sizes are still stored as integers.
            database.execSQL("CREATE TABLE " + "blocklist"
                    + "(taskid INT," + "number INT,"
                    + "fileoffset LONG," + "filesize LONG,"
                    + "transfersize LONG," + "finish INT,"
                    + "url TEXT," + "type INT,"
                    + "md5 TEXT)");
        }
    }
}
