/*
 * Adds an is_deleted INT column, defaulting to 0, to whatever table the ContactsDb reports through
 * getTableName, and skips the ALTER when the column is already there.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.ContactsDb;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class ContactsIsDeletedUpgrade implements DaoMigration<ContactItem> {

    @Override
    public int getVersion() {
        return 9;
    }

    @Override
    public void migrate(BaseDao<ContactItem> dao, SQLiteDatabase database, Context context) {
        // Requires a ContactsDb; any other BaseDao makes this cast throw before the schema is
        // touched.
        ContactsDb contactsDao = (ContactsDb) dao;
        String table = contactsDao.getTableName();
        if (!contactsDao.columnExists(database, table, "is_deleted")) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN is_deleted INT default 0");
        }
    }
}
