/*
 * Adds an encrypt INT column to the PictureDao's table when it is missing, and skips the ALTER
 * otherwise, so a rerun is harmless.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class PictureEncryptUpgrade implements DaoMigration<Picture> {

    @Override
    public int getVersion() {
        return 7;
    }

    @Override
    public void migrate(BaseDao<Picture> dao, SQLiteDatabase database, Context context) {
        PictureDao pictureDao = (PictureDao) dao;
        String table = pictureDao.getTableName();
        if (!pictureDao.columnExists(database, table, "encrypt")) {
            // Unlike the other added flags this default is 1, so every row already in the table
            // reads encrypt as 1 once the column appears.
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN encrypt INT default 1");
        }
    }
}
