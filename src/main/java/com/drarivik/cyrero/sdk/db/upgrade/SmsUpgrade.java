/*
 * Creates the sms table through the MediaEntry DAO's createTable when tableExists reports it
 * missing. An sms table that already exists is not altered here.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class SmsUpgrade implements DaoMigration<MediaEntry> {

    @Override
    public int getVersion() {
        return 8;
    }

    @Override
    public void migrate(BaseDao<MediaEntry> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "sms")) {
            dao.createTable(database);
        }
    }
}
