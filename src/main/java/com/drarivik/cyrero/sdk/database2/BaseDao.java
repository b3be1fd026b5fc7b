/*
 * Gives each table-backed data class a shared set of SQLite helpers: a subclass supplies its
 * column map and a row reader, and the base class builds the CREATE TABLE statement, runs queries,
 * inserts, updates, deletes and counts, and turns cursors into lists. Database access goes through
 * getDatabase, which asks DatabaseManager for a writable connection for the config given at
 * construction. Queries flow from cursor to fromCursor to readRows to the subclass's readRow, and
 * readRows closes the cursor at the end. Several reads and writes that fail with a missing-table
 * SQLite error call recreateTableIfMissing, which rebuilds the table from getColumns, and
 * registered migration classes run from onUpgrade.
 */
package com.drarivik.cyrero.sdk.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基本的数据库BaseDao类
 */
abstract public class BaseDao<T> implements DatabaseCallback
{
    /**
     * Used for the connection lookup in getDatabase and handed to migrations through getContext.
     */
    protected Context context;
    final private String tableName;
    /**
     * Projection that selects every column, as findAll and exists pass it.
     */
    public final static String[] ALL_COLUMNS = new String[] { "*" };
    /**
     * Key under which DatabaseManager caches its open helper, so DAOs built with the same config
     * share one connection.
     */
    private final DatabaseConfig config;
    /**
     * Null until addMigration is first called; while it stays null, onUpgrade does nothing.
     */
    private List<Class<? extends DaoMigration<T>>> migrations;

    public BaseDao(String tableName, Context context, final DatabaseConfig config)
    {
        this.context = context;
        this.tableName = tableName;
        this.config = config;
    }

    /**
     * Returns null when DatabaseManager throws, and that exception is dropped here.
     */
    public SQLiteDatabase getDatabase()
    {
        SQLiteDatabase sqLiteDatabase = null;
        try
        {
            sqLiteDatabase = DatabaseManager.open(context, config);
        }
        catch (Exception e)
        {

        }

        return sqLiteDatabase;
    }

    /**
     * Builds this table from the subclass's column map on the database being created.
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        createTableWithColumns(db, getColumns());
    }

    /**
     * Same table creation as onCreate, for use outside the creation callback, for example from a
     * migration.
     */
    public final void createTable(SQLiteDatabase db)
    {
        createTableWithColumns(db, getColumns());
    }

    /**
     * Instantiates each registered class in registration order through its no-argument constructor
     * and runs those whose version is at least oldVersion; upgrading from 2 runs migrations tagged
     * 2 and 3 but skips 1. newVersion is not consulted, and a migration that fails to instantiate
     * or throws is skipped while later ones still run.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (migrations != null)
        {
            for (Class<? extends DaoMigration<T>> clazz : migrations)
            {
                try
                {
                    DaoMigration<T> daoMigration = clazz.newInstance();
                    if (oldVersion <= daoMigration.getVersion())
                    {
                        daoMigration.migrate(this, db, this.getContext());
                    }
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Reads every row the cursor reports through readRows, which also closes it; a null cursor
     * gives an empty list, and an exception while reading gives null rather than a partial list.
     */
    public List<T> fromCursor(Cursor cursor)
    {
        List<T> list = null;
        try
        {
            list = readRows(cursor, cursor == null ? 0 : cursor.getCount());
        }
        catch (Exception e)
        {

        }

        return list;
    }

    /**
     * Reads at most count rows from the start of the cursor, passing each row's zero-based
     * position to readRow, and closes the cursor in finally even when readRow throws; with count 0
     * the list is empty but the cursor is still closed.
     */
    public List<T> readRows(Cursor cursor, int count)
    {
        List<T> list = new ArrayList<T>();

        if (cursor == null)
        {
            if (cursor != null)
            {
                cursor.close();
            }

            return list;

        }
        try
        {
            // 将游标移动到第一条记录
            cursor.moveToFirst();
            int i = 0;
            while (!cursor.isAfterLast() && i < count)
            {
                list.add(readRow(cursor, i));
                cursor.moveToNext();
                i++;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 删除所有数据
     */
    public void deleteAll()
    {
        // A null where clause makes delete remove every row; failures are only printed.
        try
        {
            this.getDatabase().delete(tableName, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 根据删除条件删除相关数据
     */
    public void delete(String where, String[] whereArgs)
    {
        try
        {
            // A null where removes all rows, the same as deleteAll.
            this.getDatabase().delete(getTableName(), where, whereArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unordered query of every column; a failed query gives an empty list.
     */
    public List<T> findAll()
    {
        return query(null, ALL_COLUMNS);
    }

    /**
     * Runs an unfiltered query over the given columns; a query that throws leaves the cursor null
     * and returns an empty list, while a failure during reading still gives null from fromCursor.
     */
    public List<T> query(String orderBy, String... columns)
    {
        Cursor cursor = null;
        try
        {
            cursor = this.getDatabase().query(tableName, columns, null, null, null, null, orderBy);
        }
        catch (Exception e)
        {

        }
        return null == cursor ? new ArrayList<T>() : fromCursor(cursor);
    }

    /**
     * Returns the single COUNT(*) value, or 0 when the query throws or returns no row; finally
     * closes the cursor even after the early return.
     */
    public int countAll()
    {
        int result = 0;
        Cursor cursor = null;
        try
        {
            cursor = this.getDatabase().query(tableName, new String[] { "COUNT(*)" }, null, null, null, null, null);
            if (cursor.moveToFirst())
            {
                result = cursor.getInt(0);
            }
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Joins each column map entry as its name followed by its type text, comma separated, in the
     * map's iteration order; entries id to INTEGER PRIMARY KEY and name to TEXT give CREATE TABLE
     * t(id INTEGER PRIMARY KEY,name TEXT). Any failure, including a table that already exists, is
     * ignored.
     */
    private void createTableWithColumns(SQLiteDatabase sqLiteDatabase, Map<String, String> columns)
    {
        try
        {
            // 创建表SQL
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("CREATE TABLE " + this.tableName + "(");

            Object[] items = columns.keySet().toArray();
            for (Object item : items)
            {
                stringBuffer.append(item + " " + columns.get(item));

                // The comma is left out only after the entry identical to the last array element,
                // so no comma follows the last column.
                if (item != items[items.length - 1])
                {
                    stringBuffer.append(",");
                }
            }
            stringBuffer.append(")");
            String sql = stringBuffer.toString();
            sqLiteDatabase.execSQL(sql);

        }
        catch (Exception e)
        {

        }
    }

    /**
     * 获得行数
     * 
     * @param where
     *            筛选条件
     */
    protected int countWhere(String where)
    {
        // Passes no arguments, so where must contain no ? placeholders.
        return countWhere(where, null);
    }

    protected int countWhere(String where, String[] whereArgs)
    {
        int ret = 0;

        StringBuffer s = new StringBuffer();
        // The condition is appended as given and whereArgs fill its ? placeholders; an empty where
        // gives invalid SQL, and any error leaves the result at 0.
        s.append("SELECT COUNT(*)").append(" FROM ").append(tableName).append(" WHERE ").append(where);

        String sql = s.toString();
        Cursor c = null;
        try
        {
            c = this.getDatabase().rawQuery(sql, whereArgs);
            if (c == null)
            {
                return ret;
            }
            if (c.moveToFirst())
            {
                ret = c.getInt(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Recreates a missing table, yet this call still returns 0.
            recreateTableIfMissing(e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return ret;
    }

    /**
     * 插入数据
     */
    protected long insert(ContentValues values)
    {
        // Returns the new row id, or -1 when the insert reports an error or throws.
        long key = -1;
        try
        {
            key = this.getDatabase().insert(tableName, null, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            recreateTableIfMissing(e);
        }
        return key;
    }

    /**
     * 插入,如果冲突，则忽略
     */
    protected long insertOrReplace(ContentValues values)
    {
        long key = -1;
        try
        {
            // With CONFLICT_IGNORE a row that breaks a constraint is not written, and -1 comes
            // back in that case as well as on failure.
            key = this.getDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            recreateTableIfMissing(e);
        }
        return key;
    }

    /**
     * 获取表名
     * 
     * @return String 表名
     */
    public String getTableName()
    {
        return tableName;
    }

    /**
     * Returns an open cursor that the caller must close, or null when the query throws.
     */
    protected Cursor queryCursor(String[] columns, String selection, String[] selectionArgs, String limit)
    {
        Cursor cursor = null;
        // On API level 3 and below the limit is dropped and the full result set is returned.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.CUPCAKE)
        {
            limit = null;
        }

        try
        {
            cursor = this.getDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null,
                    limit);

        }
        catch (Exception ex)
        {
            recreateTableIfMissing(ex);
        }

        return cursor;
    }

    /**
     * Reads only the first matching row, as index 0, and closes the cursor; returns null when
     * nothing matches. Exceptions from the query reach the caller.
     */
    protected T queryFirst(SQLiteDatabase db, String[] columns, String selection, String args[])
    {
        Cursor cursor = db.query(getTableName(), columns, selection, args, null, null, null);
        T result = null;

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                result = readRow(cursor, 0);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Unlike the overload that takes a database, this one catches query errors, recreates a
     * missing table and returns null.
     */
    protected T queryFirst(String[] columns, String selection, String args[])
    {
        T result = null;
        try
        {
            result = queryFirst(this.getDatabase(), columns, selection, args);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            recreateTableIfMissing(e);
        }

        return result;
    }

    /**
     * Maps the cursor's current row to an object; index is the row's position within this read,
     * starting at 0.
     */
    protected abstract T readRow(Cursor cursor, int index);

    /**
     * Column name to SQL type definition, used verbatim whenever the table is created or
     * recreated.
     */
    protected abstract Map<String, String> getColumns();

    /**
     * Returns an empty list when the query throws, after trying to recreate a missing table;
     * otherwise gives the rows through fromCursor, which is null if reading fails.
     */
    public List<T> queryList(String[] columns, String selection, String[] args, String sort)
    {
        List<T> result = new ArrayList<T>();

        Cursor c;
        try
        {
            c = this.getDatabase().query(getTableName(), columns, selection, args, null, null, sort);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            recreateTableIfMissing(e);
            return result;
        }

        result = fromCursor(c);
        return result;
    }

    /**
     * Same as the four-argument form plus a LIMIT string such as 10 or 20,10; here a query error
     * only returns an empty list.
     */
    public List<T> queryList(String[] columns, String selection, String[] args, String sort, String limit)
    {
        List<T> result = new ArrayList<T>();

        Cursor c;
        try
        {
            c = this.getDatabase().query(getTableName(), columns, selection, args, null, null, sort, limit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return result;
        }

        result = fromCursor(c);

        return result;
    }

    protected Context getContext()
    {
        return context;
    }

    /**
     * Adds classes in call order and returns this so calls can be chained; each class needs an
     * accessible no-argument constructor because onUpgrade creates it reflectively, and a class
     * added twice runs twice.
     */
    public BaseDao<T> addMigration(Class<? extends DaoMigration<T>> migration)
    {
        if (migrations == null)
        {
            migrations = new ArrayList<Class<? extends DaoMigration<T>>>();
        }

        migrations.add(migration);

        return this;
    }

    /**
     * True when the query returns at least one row; query exceptions reach the caller.
     */
    protected final boolean exists(SQLiteDatabase db, String selection, String[] selectionArgs)
    {
        boolean ret = false;
        Cursor csr = db.query(getTableName(), ALL_COLUMNS, selection, selectionArgs, null, null, null);
        try
        {
            if (csr == null)
            {
                return false;
            }

            ret = csr.getCount() > 0;
        }
        finally
        {
            if (csr != null)
            {
                csr.close();
            }
        }
        return ret;
    }

    protected final boolean exists(String selection, String[] selectionArgs)
    {
        return exists(this.getDatabase(), selection, selectionArgs);
    }

    /**
     * Returns the number of rows changed, or -1 when the update throws.
     */
    public int update(ContentValues values, String selection, String[] whereArgs)
    {
        int key = -1;
        try
        {
            key = this.getDatabase().update(tableName, values, selection, whereArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            recreateTableIfMissing(e);
        }
        return key;
    }

    /**
     * Builds column in (1,2,3) or column not in (1,2,3) from unquoted numbers; an empty list gives
     * column in ().
     */
    public static String inClause(String column, boolean in, int... list)
    {
        StringBuilder buffer = new StringBuilder(column);
        buffer.append(in ? " in (" : " not in (");
        boolean first = true;
        for (int n : list)
        {
            if (!first)
            {
                buffer.append(",");
            }
            else
            {
                first = false;
            }
            buffer.append(((Integer) n).toString());
        }
        buffer.append(")");

        return buffer.toString();
    }

    /**
     * Shorthand for the positive in form.
     */
    public static String inClause(String column, long... list)
    {
        return inClause(column, true, list);
    }

    public static String inClause(String column, boolean in, long... list)
    {
        StringBuilder buffer = new StringBuilder(column);
        buffer.append(in ? " in (" : " not in (");
        boolean first = true;
        for (long n : list)
        {
            if (!first)
            {
                buffer.append(",");
            }
            else
            {
                first = false;
            }
            buffer.append(((Long) n).toString());
        }
        buffer.append(")");

        return buffer.toString();
    }

    public static String inClause(String column, String... list)
    {
        return inClause(column, true, list);
    }

    /**
     * Each value is wrapped in single quotes with embedded quotes doubled, so it's becomes
     * 'it''s'; a null element becomes the quoted text 'null'.
     */
    public static String inClause(String column, boolean in, String... list)
    {
        StringBuilder buffer = new StringBuilder(column);
        buffer.append(in ? " in (" : " not in (");
        boolean first = true;
        for (String s : list)
        {
            if (!first)
            {
                buffer.append(",");
            }
            else
            {
                first = false;
            }
            // 转义单引号，防止SQL注入
            buffer.append("\'" + String.valueOf(s).replace("'", "''") + "\'");
        }
        buffer.append(")");

        return buffer.toString();
    }

    public static String inClause(String column, Iterable list)
    {
        return inClause(column, true, list);
    }

    /**
     * Quotes every element's string form the same way, so a number in the list appears quoted, as
     * '5'.
     */
    public static String inClause(String column, boolean in, Iterable list)
    {
        StringBuilder buffer = new StringBuilder(column);
        buffer.append(in ? " in (" : " not in (");
        boolean first = true;
        for (Object s : list)
        {
            if (!first)
            {
                buffer.append(",");
            }
            else
            {
                first = false;
            }
            // 转义单引号，防止SQL注入
            buffer.append("\'" + String.valueOf(s).replace("'", "''") + "\'");
        }
        buffer.append(")");

        return buffer.toString();
    }

    /**
     * A LIMIT 0 query returns no rows but still reports the result's column names, which is all
     * getColumnIndex needs; any error, such as a missing table, gives false.
     */
    public boolean columnExists(SQLiteDatabase db, String table, String name)
    {
        Cursor cursor = null;
        boolean result = false;
        try
        {
            String sql = "SELECT * FROM " + table + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor == null || cursor.getColumnIndex(name) == -1)
            {
                result = false;
            }
            else
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Matches tbl_name in sqlite_master with the name bound as an argument; any error gives false.
     */
    public boolean tableExists(SQLiteDatabase db, String name)
    {
        Cursor cursor = null;
        boolean result = false;
        try
        {
            String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
            cursor = db.rawQuery(sql, new String[] { name });
            if (cursor == null || cursor.getCount() <= 0)
            {
                result = false;
            }
            else
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 如果SQLite报告表不存在，则重新建表
     */
    protected void recreateTableIfMissing(Exception e)
    {
        // Acts only on an SQLiteException whose message contains no such table:, then rebuilds the
        // table from getColumns; other errors and a failed rebuild are ignored, and the failed
        // operation is not retried.
        if (e == null || !(e instanceof SQLiteException))
        {
            return;
        }
        String errorMsg = e.getMessage();
        if (errorMsg == null || !errorMsg.contains("no such table:"))
        {
            return;
        }
        try
        {
            createTableWithColumns(this.getDatabase(), getColumns());

        }
        catch (Exception iex)
        {

        }
    }
}
