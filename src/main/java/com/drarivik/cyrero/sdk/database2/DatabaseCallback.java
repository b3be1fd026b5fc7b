/*
 * Hooks that receive the database on creation and on upgrade between versions.
 */
package com.drarivik.cyrero.sdk.database2;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作DB的回调
 */
public interface DatabaseCallback
{
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
