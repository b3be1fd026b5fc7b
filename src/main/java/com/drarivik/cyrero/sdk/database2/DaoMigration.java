package com.drarivik.cyrero.sdk.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * BaseDao.onUpgrade creates implementations reflectively, so each needs a public no-argument
 * constructor.
 */
public interface DaoMigration<T>{
	
	/**
	 * @return Version applied by this migration
	 */
	int getVersion();
	
	/*
	 * Consolidate all of your database operations like adding column, deleting column, moving data etc.
	 */
	void migrate(BaseDao<T> dao, SQLiteDatabase database, Context context);

}
