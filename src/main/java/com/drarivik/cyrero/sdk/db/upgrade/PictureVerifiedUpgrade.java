/*
 * Adds a verified INT column defaulting to 0 to the PictureDao's table, so pictures stored before
 * the change read 0. getVersion reports 1, the lowest number among these upgrades.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;

public class PictureVerifiedUpgrade implements DaoMigration<Picture> {

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void migrate(BaseDao<Picture> dao, SQLiteDatabase database, Context context) {
        PictureDao pictureDao = (PictureDao) dao;
        String table = pictureDao.getTableName();
        // The check avoids a duplicate-column error when migrate runs more than once.
        if (!pictureDao.columnExists(database, table, "verified")) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN verified INT default 0");
        }
    }
}
