/*
 * Describes a tid/version table whose rows read back as Long values. Its only constructor is
 * protected and passes null for the table name, context and config. The class is listed among
 * OpenApiDbConfig's callback classes.
 */
package com.drarivik.cyrero.sdk.cache;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.drarivik.cyrero.sdk.database2.BaseDao;

import java.util.HashMap;
import java.util.Map;

public class EntryVersionTable extends BaseDao {

    protected EntryVersionTable() {
        super(null, null, null);
    }

    @Override
    protected Object readRow(Cursor cursor, int position) {
        return readVersion(cursor, position);
    }

    protected Long readVersion(Cursor cursor, int position) {
        return cursor.getLong(cursor.getColumnIndex("version"));
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> values = new HashMap<String, String>();
        values.put(BaseColumns._ID, "INTEGER PRIMARY KEY");
        values.put("tid", "LONG");
        values.put("version", "LONG");
        return values;
    }

}
