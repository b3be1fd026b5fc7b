/*
 * Creates the phone_number table through the SimpleRecord DAO's createTable when it is absent.
 * getVersion reports 10, and an existing table is left exactly as it is.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.item.SimpleRecord;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class PhoneNumberUpgrade implements DaoMigration<SimpleRecord> {

    @Override
    public int getVersion() {
        return 10;
    }

    @Override
    public void migrate(BaseDao<SimpleRecord> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "phone_number")) {
            dao.createTable(database);
        }
    }
}
