/*
 * Brings the blockstask table for TaskItem data up to a shape that includes algortype. It creates
 * the table when it is missing, then adds algortype if the existing table lacks it. Both steps are
 * guarded, so the migration can run again without error.
 */
package com.drarivik.cyrero.sdk.db.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.database2.DaoMigration;
import com.drarivik.cyrero.sdk.download.task.TaskItem;

public class BlocksTaskUpgrade implements DaoMigration<TaskItem> {

    @Override
    public int getVersion() {
        return 6;
    }

    @Override
    public void migrate(BaseDao<TaskItem> dao, SQLiteDatabase database, Context context) {
        if (!dao.tableExists(database, "blockstask")) {
            // taskid is an INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ids itself and
            // does not reuse the ids of deleted rows.
            database.execSQL("CREATE TABLE " + "blockstask"
                    + "(taskid INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "md5 TEXT," + "filesize LONG,"
                    + "transferedsize LONG," + "blockcount INT,"
                    + "taskstatus INT," + "filesrc TEXT," 
                    + "type INT,"
                    + "algortype INT,"
                    +"key TEXT"
                    + ")");
        }
        // older tables were created without the algortype column
        if (!dao.columnExists(database, "blockstask", "algortype")) {
            // Rows already present read algortype as 0.
            database.execSQL("ALTER TABLE " + "blockstask" + " ADD COLUMN " + "algortype"
                    + " " + "INT" + " default " + 0);
        }
    }

}
