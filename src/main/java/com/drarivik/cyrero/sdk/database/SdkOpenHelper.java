/*
 * Opens the database a config describes and reuses one open handle for both reads and writes.
 * Before opening, it renames an older database file to the configured name. Table creation and
 * upgrades are delegated to the config's callback classes, each built through its Context
 * constructor and run in list order.
 */
package com.drarivik.cyrero.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.database2.DatabaseCallback;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;

public class SdkOpenHelper extends SQLiteOpenHelper {
    private final Context context;
    private com.drarivik.cyrero.sdk.database2.DatabaseConfig config;

    public SdkOpenHelper(Context context, com.drarivik.cyrero.sdk.database2.DatabaseConfig config) {
        // The config must be non-null, since its name and version decide which file is opened and
        // when onUpgrade runs.
        super(context, config.getName(), null, config.getVersion());
        this.context = context;
        this.config = config;
    }

    private SQLiteDatabase db;

    /**
     * The database is opened once and then reused by both accessors; a closed one is opened again.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (db == null || !db.isOpen()) {
            // 将切换到新的数据库名。
            migrateDatabaseFile();
            // The rename has to happen before super opens the file. Otherwise an empty database
            // would be created under the new name, and later calls would no longer rename the old
            // file.
            db = super.getWritableDatabase();
        }
        return db;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    /**
     * Renames only when the tag is non-empty and differs from the name, no file exists under the
     * name, and a regular file exists under the tag. The renameTo result and any exception are
     * ignored.
     */
    private void migrateDatabaseFile() {
        try {
            String tag = this.config.getTag();
            String name = this.config.getName();

            if (!TextUtils.isEmpty(tag) && !tag.equals(name)) {
                // 对tag和name不同的情况进行处理。新数据库不存在，旧数据库存在的话，将其更名。
                File nameFile = context.getDatabasePath(name);
                if (!nameFile.exists()) {
                    File tagFile = context.getDatabasePath(tag);
                    if (tagFile.exists() && tagFile.isFile()) {
                        tagFile.renameTo(nameFile);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A class without a public Context constructor, or whose onCreate throws, is skipped while
        // the remaining callbacks still run.
        List<Class<? extends DatabaseCallback>> callbacks = this.config.getCallbacks();
        for (Class<? extends DatabaseCallback> cls : callbacks) {
            try {
                Constructor<? extends DatabaseCallback> constructor = cls.getConstructor(Context.class);
                DatabaseCallback instance = constructor.newInstance(this.context);
                instance.onCreate(db);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each callback gets a fresh instance and the same old and new versions, and failures are
        // skipped as in onCreate.
        List<Class<? extends DatabaseCallback>> callbacks = this.config.getCallbacks();
        for (Class<? extends DatabaseCallback> cls : callbacks) {
            try {
                Constructor<? extends DatabaseCallback> constructor = cls.getConstructor(Context.class);
                DatabaseCallback instance = constructor.newInstance(this.context);
                instance.onUpgrade(db, oldVersion, newVersion);
            } catch (Exception e) {
            }
        }
    }

}
