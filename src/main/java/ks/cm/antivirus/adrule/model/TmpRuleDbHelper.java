/*
 * Opens adrule_tmp2.db at schema version 10 and owns six tables: notification counts, notification
 * pop and ad logs, per-package block and white flags, cloud rule backup times, and adware data. A
 * new file runs onCreate, which builds all six tables inside one transaction. An existing file
 * below version 10 runs onUpgrade, which adds only the tables introduced after its old version.
 * getWritableDatabase adds a delete-and-reopen recovery for SQLException and returns null on a
 * failure it cannot recover from. Each create method uses if not exists, so running one again on
 * an existing table does nothing.
 */
package ks.cm.antivirus.adrule.model;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ks.cm.antivirus.adblock.adrule.AdRuleLogger;
import ks.cm.antivirus.main.GlobalPref;

public class TmpRuleDbHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "adrule_tmp2.db";
	private static final int DATABASE_VERSION = 10;

	public static final String TABLE_AD_NOTIFY = "apk_notify";
	public static final String TABLE_NOTIFY_POP_LOG = "notify_pop_log";
	public static final String TABLE_NOTIFY_MSG_MANAGER = "notify_mess_manager";
	public static final String TABLE_NOTIFY_AD_LOG = "notify_ad_log";
	public static final String TABLE_CLOUD_BACKUP_PLAN = "cloudrule_backup";
	public static final String TABLE_AD_WARE_DATA = "adware_data";

	private Context appContext = null;
	/**
	 * Last handle from getWritableDatabase; every call replaces it, with null after a failed open.
	 */
	private SQLiteDatabase writableDb = null;

	public TmpRuleDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.appContext = context;
	}

	/**
	 * Same recovery as the other helper: on SQLException the file is deleted and opened once more.
	 * Other failures are logged and leave null.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		// The lock keeps concurrent callers from deleting and reopening the file at once.
		synchronized (this) {
			try {
				writableDb = super.getWritableDatabase();
			} catch (SQLException e) {
				try {
					appContext.deleteDatabase(DATABASE_NAME);
					writableDb = super.getWritableDatabase();
				} catch (Exception ex1) {
					writableDb = null;
					AdRuleLogger.getInstance().log("getWritableDatabase failed " + ex1);
				}
			} catch (Exception ex) {
				writableDb = null;
				AdRuleLogger.getInstance().log("getWritableDatabase failed " + ex);
			}
		}

		return this.writableDb;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Each create method catches its own SQL errors, so one failed table does not stop the
		// rest and setTransactionSuccessful is still reached.
		try {
			db.beginTransaction();
			createAdNotifyTable(db);
			createNotifyPopLogTable(db);
			createNotifyManagerTable(db);
			createNotifyAdLogTable(db);
			createCloudRuleBackupTable(db);
			createAdwareDataTable(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran; an exception escaping a
			// create method rolls back every table made so far.
			db.endTransaction();
		}
	}

	/**
	 * The adware table has no key column, so repeated inserts for one pkgname add separate rows.
	 */
	private void createAdwareDataTable(SQLiteDatabase db) {

		StringBuilder sqlCreate = new StringBuilder();
		sqlCreate.append("CREATE TABLE ");
		sqlCreate.append("if not exists ").append(
				TABLE_AD_WARE_DATA);
		sqlCreate.append("(");

		sqlCreate.append("pkgname TEXT,");
		// LONG is not a SQLite type name; by SQLite's affinity rules the column gets numeric
		// affinity.
		sqlCreate.append("adflow LONG,");
		sqlCreate.append("notifypop INTEGER");

		sqlCreate.append(")");
		try {
			db.execSQL(sqlCreate.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createAdNotifyTable(SQLiteDatabase db) {
		StringBuilder sqlCreate = new StringBuilder();
		sqlCreate.append("CREATE TABLE ");
		sqlCreate.append("if not exists ").append(
				TABLE_AD_NOTIFY);
		sqlCreate.append("(");
		// primary_id autoincrement gives every row its own id; packname is not unique, so one
		// package can have several rows.
		sqlCreate.append("primary_id integer primary key autoincrement, ");
		sqlCreate.append("packname TEXT ,");
		sqlCreate.append("notify_id INTEGER,");
		// The column is spelled nofity_count, and queries must use that exact name.
		sqlCreate.append("nofity_count INTEGER,");
		sqlCreate.append("stack_count INTEGER,");
		sqlCreate.append("block_count INTEGER");
		sqlCreate.append(")");
		try {
			db.execSQL(sqlCreate.toString());
		} catch (Exception e) {
			e.printStackTrace();
			AdRuleLogger.getInstance().log("createAdNotifyDb " + e.toString());
		}
		// This log line runs whether or not the create succeeded.
		AdRuleLogger.getInstance().log("createAdNotifyDb");
	}

	private void createNotifyPopLogTable(SQLiteDatabase db) {

		StringBuilder sqlCreate = new StringBuilder();
		sqlCreate.append("CREATE TABLE ");
		sqlCreate.append("if not exists ").append(
				TABLE_NOTIFY_POP_LOG);
		sqlCreate.append("(");

		// No key column here either, so one notify_id can appear in several rows.
		sqlCreate.append("notify_id INTEGER,");
		sqlCreate.append("from_pkg TEXT ,");
		sqlCreate.append("notify_content TEXT,");
		sqlCreate.append("pop_count INTEGER");

		sqlCreate.append(")");
		try {
			db.execSQL(sqlCreate.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AdRuleLogger.getInstance().log("createNotifyPopDb");
	}

	private void createNotifyManagerTable(SQLiteDatabase db) {
		StringBuilder sqlCreate = new StringBuilder();
		sqlCreate.append("CREATE TABLE ").append("if not exists ")
				.append(TABLE_NOTIFY_MSG_MANAGER).append("(");

		// SQLite ignores the extra spaces after ID.
		sqlCreate.append("ID           INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlCreate.append("pkgname TEXT,");
		sqlCreate.append("bBlock INTEGER,");
		sqlCreate.append("bWhite INTEGER");

		sqlCreate.append(")");

		try {
			db.execSQL(sqlCreate.toString());
		} catch (Exception e) {
			AdRuleLogger.getInstance().log("createNotifyManagerTable faild!!\n" + e);
		}
		AdRuleLogger.getInstance().log("createNotifyManagerTable");
	}

	private void createNotifyAdLogTable(SQLiteDatabase db) {
		StringBuilder sqlCreate = new StringBuilder();
		sqlCreate.append("CREATE TABLE ").append("if not exists ")
				.append(TABLE_NOTIFY_AD_LOG).append("(");

		sqlCreate.append("ID           INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlCreate.append("notify_package TEXT,");
		sqlCreate.append("notify_title TEXT,");
		sqlCreate.append("notify_content TEXT,");
		sqlCreate.append("notify_time INTEGER");

		sqlCreate.append(")");

		try {
			db.execSQL(sqlCreate.toString());
		} catch (Exception e) {
			AdRuleLogger.getInstance().log("createNotifyAdLog faild!!\n" + e);
		}
		AdRuleLogger.getInstance().log("createNotifyAdLog");
	}

	private void createCloudRuleBackupTable(SQLiteDatabase db) {
		StringBuilder sqlCreate = new StringBuilder();
		sqlCreate.append("CREATE TABLE ").append("if not exists ")
				.append(TABLE_CLOUD_BACKUP_PLAN).append("(");

		sqlCreate.append("ID           INTEGER PRIMARY KEY AUTOINCREMENT,");
		sqlCreate.append("cloudrule_pkgname TEXT,");
		sqlCreate.append("cloudrule_time INTEGER");
		sqlCreate.append(")");

		try {
			db.execSQL(sqlCreate.toString());
		} catch (Exception e) {
			AdRuleLogger.getInstance().log("createCloudRuleBacakUpPlanTabel faild!!\n" + e);
		}
		AdRuleLogger.getInstance().log("createCloudRuleBacakUpPlanTabel");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are independent rather than else-chained, so an old version gets every table
		// added after it. From version 5, the pop log, manager, ad log, backup and adware tables
		// are created. From version 9, only the adware table is.
		if (oldVersion < 3) {
			TmpRuleDbHelper.this.createAdNotifyTable(db);
		}
		if (oldVersion < 6) {
			TmpRuleDbHelper.this.createNotifyPopLogTable(db);
		}
		if (oldVersion < 7) {
			TmpRuleDbHelper.this.createNotifyManagerTable(db);
		}
		if (oldVersion < 8) {
			TmpRuleDbHelper.this.createNotifyAdLogTable(db);
		}
		if(oldVersion < 9){
			createCloudRuleBackupTable(db);
		}

		if (oldVersion < 10) {
			// Both preference flags are set for any upgrade from below 10, before the adware table
			// is made and even if that create only prints an error. onCreate does not set them.
			GlobalPref.getInstance().setAdRuleDbUpgraded(true);
			GlobalPref.getInstance().setAdwareTableAdded(true);
			TmpRuleDbHelper.this.createAdwareDataTable(db);
		}
	}

}
