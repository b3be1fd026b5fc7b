/*
 * Opens and creates the SQLite file adrule_cloud_ext.db, which holds one table, adrule_cloud_ext,
 * keyed by a signmd5 text with an extinfo text and an uptime integer. getWritableDatabase wraps
 * the platform open in a lock. When that open throws SQLException, it deletes the file and opens
 * again so onCreate builds the table from scratch. Callers must handle a null result. onCreate is
 * the only place the table is made, and onUpgrade does nothing at version 1.
 */
package ks.cm.antivirus.adrule.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CloudExtDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "adrule_cloud_ext.db";
    private static final int DATABASE_VERSION = 1;
    private Context appContext = null;
    /**
     * Last handle returned by getWritableDatabase; every call overwrites it, with null after a
     * failed open.
     */
    private SQLiteDatabase writableDb = null;

    public CloudExtDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = context;
    }

    /**
     * If the open fails with SQLException, the file is deleted and opened once more, so onCreate
     * rebuilds it empty. A second failure, or any other exception, is printed and null is
     * returned.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Locking on the helper keeps two callers of this method from deleting and reopening the
        // file at the same time.
        synchronized (this) {
            try {
                this.writableDb = super.getWritableDatabase();
            } catch (SQLException ex) {
                try {
                    this.appContext.deleteDatabase(DATABASE_NAME);
                    this.writableDb = super.getWritableDatabase();
                } catch (Exception e2) {
                    this.writableDb = null;
                    e2.printStackTrace();
                }
            } catch (Exception ex2) {
                this.writableDb = null;
                ex2.printStackTrace();
            }
        }
        return this.writableDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createCloudExtTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createCloudExtTable(SQLiteDatabase db) {
        StringBuilder sqlCreate = new StringBuilder();
        sqlCreate.append("CREATE TABLE ");
        // With if not exists, the statement does nothing when the table is already there.
        sqlCreate.append("if not exists ").append("adrule_cloud_ext");
        sqlCreate.append("(");
        // signmd5 is the primary key, so SQLite rejects a plain insert of a second row with the
        // same value.
        sqlCreate.append("signmd5 TEXT PRIMARY KEY,");
        sqlCreate.append("extinfo TEXT,");
        sqlCreate.append("uptime INTEGER");
        sqlCreate.append(")");
        try {
            db.execSQL(sqlCreate.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
