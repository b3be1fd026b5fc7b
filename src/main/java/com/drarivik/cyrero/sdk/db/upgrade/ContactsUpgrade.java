/*
 * Creates the contacts table through the ContactItem DAO's createTable when tableExists reports it
 * missing. An existing contacts table is left unchanged, whatever its columns.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class ContactsUpgrade implements DaoMigration<ContactItem> {

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public void migrate(BaseDao<ContactItem> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "contacts")) {
            dao.createTable(database);
        }
    }
}
