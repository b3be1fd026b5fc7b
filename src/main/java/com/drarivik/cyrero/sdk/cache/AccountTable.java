/*
 * Keeps a single account name in the user_account table of the database described by
 * OpenApiDbConfig. saveAccount clears any existing rows and then inserts the new name. getAccount
 * reads the first row back as a String through readAccount.
 */
package com.drarivik.cyrero.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.database2.BaseDao;

import java.util.HashMap;
import java.util.Map;

public class AccountTable extends BaseDao {
	private static AccountTable instance = null;

    /**
     * Creates the shared instance lazily; synchronized so that concurrent first calls do not build
     * two objects.
     */
    public static synchronized AccountTable getInstance(Context context) {
        if (instance == null) {
        	instance = new AccountTable(context);
        }
        return instance;
    }

    public AccountTable(Context context) {
        super("user_account", context,  OpenApiDbConfig.getInstance());
    }

    @Override
    protected Object readRow(Cursor cursor, int position) {
        return readAccount(cursor, position);
    }

    protected String readAccount(Cursor cursor, int position) {
        return cursor.getString(cursor.getColumnIndex("account_name"));
    }

    @Override
    protected Map<String, String> getColumns() {
        Map<String, String> values = new HashMap<String, String>();
        values.put(BaseColumns._ID, "INTEGER PRIMARY KEY");
        values.put("account_name", "LONG");
        return values;
    }

	public void saveAccount(String account) {
		ContentValues value = new ContentValues();
		value.put("account_name", account);
		
		try {
			// Each call deletes and then inserts, so a successful run leaves exactly one row. Any
			// exception is swallowed, including one thrown after deleteAll has already run, so the
			// caller never learns whether the save happened.
			int count = countWhere("1=1");
			if(count > 0)
				deleteAll();
			insert(value);
		} catch (Exception e) {
		}
	}

	public String getAccount() {
		String account = (String) queryFirst(ALL_COLUMNS, null, null);
		// An empty or missing name is returned as null, so callers see one "no account" value for
		// both cases.
		if(TextUtils.isEmpty(account)) {
			account = null;
		}
        return account;
	}
}
