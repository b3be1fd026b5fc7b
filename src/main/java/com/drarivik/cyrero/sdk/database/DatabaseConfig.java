/*
 * Supplies the settings for the SDK's base database: the file name, an older file name to migrate
 * from, the schema version and the table callback classes. SdkOpenHelper reads them to open the
 * file, rename the older file, and run each callback's onCreate or onUpgrade.
 */
package com.drarivik.cyrero.sdk.database;

import com.drarivik.cyrero.sdk.core.db.CallLogDb;
import com.drarivik.cyrero.sdk.core.db.ContactGroupTable;
import com.drarivik.cyrero.sdk.core.db.ContactsDb;
import com.drarivik.cyrero.sdk.core.db.MmsPartTable;
import com.drarivik.cyrero.sdk.core.db.MmsTable;
import com.drarivik.cyrero.sdk.core.db.PhoneNumberTable;
import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.PictureVerifyFailedDb;
import com.drarivik.cyrero.sdk.core.db.SmsDb;
import com.drarivik.cyrero.sdk.database2.DatabaseCallback;
import com.drarivik.cyrero.sdk.download.task.BlockTable;
import com.drarivik.cyrero.sdk.download.task.TaskDao;

import java.util.ArrayList;
import java.util.List;

public class DatabaseConfig implements com.drarivik.cyrero.sdk.database2.DatabaseConfig {

	private static DatabaseConfig instance;

	private DatabaseConfig() {
		// do nothing.
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static DatabaseConfig getInstance() {
		if (instance == null) {
			instance = new DatabaseConfig();
		}

		return instance;
	}

	@Override
	public String getTag() {
		// When this file exists and the getName file does not, SdkOpenHelper renames it to the
		// getName file before opening.
		return "cm_backup_sdk_picture.db";
	}

	@Override
	public String getName() {
		return "cm_backup_sdk_base.db";
	}

	@Override
	public int getVersion() {
		// Raising this number makes SQLiteOpenHelper run onUpgrade on an existing database.
		return 12;
	}

	@Override
	public List<Class<? extends DatabaseCallback>> getCallbacks() {
		// A new list is built on each call. Callbacks run in this order, and a class without a
		// public Context constructor is skipped.
		List<Class<? extends DatabaseCallback>> callbacks = new ArrayList<Class<? extends DatabaseCallback>>();

		callbacks.add(PictureDao.class);
		callbacks.add(PictureVerifyFailedDb.class);
		callbacks.add(ContactsDb.class);
		callbacks.add(ContactGroupTable.class);
		callbacks.add(BlockTable.class);
		callbacks.add(TaskDao.class);
		callbacks.add(SmsDb.class);
		callbacks.add(MmsTable.class);
		callbacks.add(MmsPartTable.class);
		callbacks.add(CallLogDb.class);
		callbacks.add(PhoneNumberTable.class);

		return callbacks;
	}

}
