/*
 * Creates the picture_verify_failed table through the TimedText DAO's createTable when it is
 * absent. getVersion reports 2, and an existing table is left unchanged.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.item.TimedText;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class PictureVerifyFailedUpgrade implements DaoMigration<TimedText> {

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public void migrate(BaseDao<TimedText> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "picture_verify_failed")) {
            dao.createTable(database);
        }
    }
}
