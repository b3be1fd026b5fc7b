/*
 * Adds is_deleted INT default 0 to the table named by the SmsDb, and old rows read 0. columnExists
 * guards the ALTER so a rerun does not fail.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.SmsDb;
import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class SmsIsDeletedUpgrade implements DaoMigration<MediaEntry> {

    @Override
    public int getVersion() {
        return 9;
    }

    @Override
    public void migrate(BaseDao<MediaEntry> dao, SQLiteDatabase database, Context context) {
        // The DAO must be an SmsDb, or this cast throws before any change.
        SmsDb smsDao = (SmsDb) dao;
        String table = smsDao.getTableName();
        if (!smsDao.columnExists(database, table, "is_deleted")) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN is_deleted INT default 0");
        }
    }
}
