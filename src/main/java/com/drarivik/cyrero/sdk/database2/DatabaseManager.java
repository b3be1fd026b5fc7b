/*
 * Keeps one open helper per database config in a static map and hands out writable databases from
 * it. The first open for a config creates and caches the helper, and later opens reuse it. If
 * getting the database raises an SQLite error, the database named by the config is deleted and
 * opening is tried once more; any remaining failure becomes a generic exception.
 */
package com.drarivik.cyrero.sdk.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.drarivik.cyrero.sdk.database.SdkOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库管理类
 */
public class DatabaseManager
{
    private static volatile Map<DatabaseConfig, SdkOpenHelper> connections = new HashMap<DatabaseConfig, SdkOpenHelper>();

    /**
     * 打开数据库
     */
    public static synchronized SQLiteDatabase open(Context context, DatabaseConfig config) throws Exception
    {

        SQLiteDatabase db = null;
        SdkOpenHelper helper = connections.get(config);

        if (helper == null)
        {
            helper = new SdkOpenHelper(context, config);
            connections.put(config, helper);
        }

        try
        {
            db = helper.getWritableDatabase();
        }
        catch (SQLiteException ex)
        {
            // 删除数据库后重试
            try
            {
                // Deleting removes all stored data for this name before the single retry.
                context.deleteDatabase(config.getName());
                db = helper.getWritableDatabase();
            }
            catch (SQLiteException newEx)
            {
                throw new Exception("can not create or get database");
            }
            catch (Exception e)
            {
                throw new Exception("can not create or get database");
            }
        }
        catch (Exception ex)
        {
            // 适配其他非数据库错误
            throw new Exception("can not create or get database");
        }

        return db;
    }
}
