/*
 * Records the paths of pictures whose verification failed and answers whether a path was already
 * recorded. The constructor hands BaseDao the table name and columns, and getColumns declares
 * them. insertPath writes only the path, hasPath builds a where clause, and readRow turns each
 * matching row into a TimedText whose timestamp holds the row id. getInstance shares one lazily
 * created object, though the public constructor can still build others.
 */
package com.drarivik.cyrero.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cyrero.sdk.core.db.item.TimedText;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.db.upgrade.PictureVerifyFailedUpgrade;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录照片校验失败的记录
 */
public class PictureVerifyFailedDb extends BaseDao {

    private static final String KEY_TIMESTAMP = "_id";
    private static final String KEY_TEXT = "_path";

    private static PictureVerifyFailedDb instance;
    
    public synchronized static PictureVerifyFailedDb getInstance(Context context) {
        if (instance == null) {
            instance = new PictureVerifyFailedDb(context);
        }
        return instance;
    }

    public PictureVerifyFailedDb(Context context) {
        super("picture_verify_failed", context, DatabaseConfig.getInstance());
        addMigration(PictureVerifyFailedUpgrade.class);
    }

    @Override
    protected Object readRow(Cursor cursor, int position) {
        return toItem(cursor, position);
    }

    protected TimedText toItem(Cursor cursor, int position) {
        TimedText entry = new TimedText();
        entry.setTimestamp(cursor.getLong(cursor
                .getColumnIndex(KEY_TIMESTAMP)));
        entry.setText(cursor.getString(cursor
                .getColumnIndex(KEY_TEXT)));
        return entry;
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> result = new HashMap<String, String>();
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so insertPath can leave it out and
        // SQLite assigns it; NOCASE makes comparisons against _path ignore ASCII case.
        result.put(KEY_TIMESTAMP, "INTEGER PRIMARY KEY");
        result.put(KEY_TEXT, "TEXT COLLATE NOCASE");
        return result;
    }
    
    /**
     * No uniqueness rule exists on _path, so inserting the same path twice stores two rows.
     */
    public long insertPath(String path) {
        ContentValues values = new ContentValues();
        values.put(KEY_TEXT, path);
        return insert(values);
    }
    
    public boolean hasPath(String path) {
        // 转义单引号，避免路径中的引号破坏查询语句
        String escaped = (null == path) ? null : path.replace("'", "''");
        // Example: path a'b.jpg gives _path='a''b.jpg'. A null path is concatenated as the text
        // null, giving _path='null'.
        String where = KEY_TEXT + "=" + "'" + escaped + "'";
        TimedText result = (TimedText) queryFirst(ALL_COLUMNS, where, null);
        // True when any row matches; under NOCASE, /DCIM/A.JPG also matches a stored /dcim/a.jpg.
        return (null != result);
    }

}
