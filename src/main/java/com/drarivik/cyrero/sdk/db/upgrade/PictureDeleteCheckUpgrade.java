/*
 * Adds a delete_check INT column, default 0, to the picture table the PictureDao names. The
 * columnExists guard keeps a second run from failing on a duplicate column.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class PictureDeleteCheckUpgrade implements DaoMigration<Picture> {

    @Override
    public int getVersion() {
        return 6;
    }

    @Override
    public void migrate(BaseDao<Picture> dao, SQLiteDatabase database, Context context) {
        // A non-PictureDao argument makes this cast throw before the schema is read.
        PictureDao pictureDao = (PictureDao) dao;
        String table = pictureDao.getTableName();
        if (!pictureDao.columnExists(database, table, "delete_check")) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN delete_check INT default " + 0);
        }
    }
}
