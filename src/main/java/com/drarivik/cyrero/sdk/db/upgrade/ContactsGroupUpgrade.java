/*
 * Creates the contacts_group table through the DAO's createTable only when it is absent. The DAO
 * is typed for BackupRecord, so the columns come from that DAO's definition.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class ContactsGroupUpgrade implements DaoMigration<BackupRecord> {

    @Override
    public int getVersion() {
        return 4;
    }

    @Override
    public void migrate(BaseDao<BackupRecord> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "contacts_group")) {
            dao.createTable(database);
        }
    }
}
