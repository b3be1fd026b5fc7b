/*
 * Adds is_deleted INT default 0 to the PictureDao's table when it is absent. getVersion reports 9,
 * the same number as the is_deleted upgrades for call log, contacts, MMS and SMS.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class PictureIsDeletedUpgrade implements DaoMigration<Picture> {

    @Override
    public int getVersion() {
        return 9;
    }

    @Override
    public void migrate(BaseDao<Picture> dao, SQLiteDatabase database, Context context) {
        // Requires a PictureDao; another DAO type makes the cast throw.
        PictureDao pictureDao = (PictureDao) dao;
        String table = pictureDao.getTableName();
        if (!pictureDao.columnExists(database, table, "is_deleted")) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN is_deleted INT default 0");
        }
    }
}
