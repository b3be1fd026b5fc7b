/*
 * Keeps backup and photo-trim bookkeeping values in a ConfigStore obtained from SdkRegistry,
 * shared through one process-wide instance that SettingsHolder creates. The typed getters and
 * setters pass through getLong, getInt, getString and the put methods, and every store access goes
 * through store(). Version times are kept per data type, with contacts and groups sharing one key.
 * removeBackupKeys clears the version times and several photo-trim and contact-backup keys in one
 * call, leaving the other keys here untouched.
 */
package com.drarivik.cyrero.sdk.settings;

import com.drarivik.cyrero.sdk.backup.DataType;
import com.drarivik.cyrero.sdk.platform.ConfigStore;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.storage.BackupStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackupSettings {
	private ConfigStore store = null;

	/**
	 * store stays null if the registry throws. Every other method here reaches store through
	 * store(), which asks the registry again while store is null.
	 */
	BackupSettings() {
		try {
			store = SdkRegistry.getConfigStore();
		} catch (PortingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retries the registry on each call while the field is still null, so a later call can succeed
	 * after the constructor failed. A failure here becomes an unchecked IllegalStateException,
	 * which any accessor in this class can then throw.
	 */
	private ConfigStore store() {
		if (store == null) {
			try {
				store = SdkRegistry.getConfigStore();
			} catch (PortingException e) {
				throw new IllegalStateException(e);
			}
		}
		return store;
	}

	/**
	 * SettingsHolder is initialized by the JVM on first access, so the constructor runs once,
	 * lazily, and class initialization makes creation thread-safe without locking here.
	 */
	public static BackupSettings getInstance() {
		return SettingsHolder.instance;
	}

	/**
	 * Formats the current time with the shared BackupStorage.dateFormat, so the text matches
	 * whatever pattern that formatter holds.
	 */
	public String getDateString() {
		return BackupStorage.dateFormat.format(new Date());
	}

	/**
	 * Returns 0 both when nothing is stored and for data types with no case below. TYPE_GROUP
	 * reads the contacts key, so a group query returns the contacts version time.
	 */
	public long getVersionTime(DataType datatype) {
		long versionTime = 0;

		switch (datatype) {
		case TYPE_CONTACT:
		case TYPE_GROUP:
			versionTime = store().getLong("get_contacts_version_time", 0);
			break;
		case TYPE_CALL_LOG:
			versionTime = store().getLong("get_calllog_version_time", 0);
			break;
		case TYPE_SMS:
			versionTime = store().getLong("get_sms_version_time", 0);
			break;
		case TYPE_MMS:
			versionTime = store().getLong("get_mms_version_time", 0);
			break;
		case TYPE_PICTURE:
			versionTime = store().getLong("get_picture_version_time", 0);
			break;
		default:
			break;
		}
		return versionTime;
	}

	/**
	 * Only these keys are removed; for example size_each_picture, all_photo_size and the
	 * system_pic keys keep their values. Any new per-type version key must be added here as well
	 * as in the get and set switches.
	 */
	public void removeBackupKeys() {
		List<String> keys = new ArrayList<String>();
		keys.add("get_calllog_version_time");
		keys.add("get_contacts_version_time");
		keys.add("get_mms_version_time");
		keys.add("get_sms_version_time");
		keys.add("get_picture_version_time");
		keys.add("contacts_backup_first_time");
		keys.add("picture_today_save_count");
		keys.add("phototrim_last_trim_date");
		keys.add("phototrim_last_timeline_n");
		keys.add("phototrim_last_picture_count");
		keys.add("phototrim_last_failure_count");
		keys.add("phototrim_today_first_suggest");
		keys.add("restore_contacts_exception");
		store().removeKeys(keys);
	}

	/**
	 * Uses the same key mapping as getVersionTime. Setting TYPE_GROUP overwrites the contacts
	 * time, and unlisted types are ignored without any error.
	 */
	public void setVersionTime(long time, DataType datatype) {
		switch (datatype) {
		case TYPE_CONTACT:
		case TYPE_GROUP:
			store().putLong("get_contacts_version_time", time);
			break;
		case TYPE_CALL_LOG:
			store().putLong("get_calllog_version_time", time);
			break;
		case TYPE_SMS:
			store().putLong("get_sms_version_time", time);
			break;
		case TYPE_MMS:
			store().putLong("get_mms_version_time", time);
			break;
		case TYPE_PICTURE:
			store().putLong("get_picture_version_time", time);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false when the key was never written or was cleared by removeBackupKeys.
	 */
	public boolean isFirstContactsBackup() {
		return store().getBoolean("contacts_backup_first_time", false);
	}

	public void setFirstContactsBackup(boolean state) {
		store().putBoolean("contacts_backup_first_time", state);
	}

	/**
	 * The generic accessors below are what all the typed helpers call, so each of them reaches the
	 * store through store().
	 */
	public long getLong(String key, long def) {
		return store().getLong(key, def);
	}

	public int getInt(String key, int def) {
		return store().getInt(key, def);
	}

	public String getString(String key, String def) {
		return store().getString(key, def);
	}

	public void putLong(String key, long value) {
		store().putLong(key, value);
	}

	public void putInt(String key, int value) {
		store().putInt(key, value);
	}

	public void putString(String key, String value) {
		store().putString(key, value);
	}

	public void setEachPictureSize(long size) {
		putLong("size_each_picture", size);
	}

	public long getEachPictureSize() {
		return getLong("size_each_picture", 0);
	}

	public void setTargetCompressResolution(int resolution) {
		putInt("target_compress_resolution", resolution);
	}

	public void setSystemPicTotalCount(int count) {
		putInt("system_pic_tatal_count", count);
	}

	/**
	 * Defaults to -1, so a count that was never recorded differs from a stored count of 0.
	 */
	public int getSystemPicTotalCount() {
		return getInt("system_pic_tatal_count", -1);
	}

	public void setSystemPicDateModified(long count) {
		putLong("system_pic_date_modified", count);
	}

	/**
	 * Also defaults to -1 when nothing is stored, unlike the size values, which default to 0.
	 */
	public long getSystemPicDateModified() {
		return getLong("system_pic_date_modified", -1);
	}

	public long getAllPhotoSize() {
		return getLong("all_photo_size", 0);
	}

	public void setAllPhotoSize(long value) {
		putLong("all_photo_size", value);
	}

	/**
	 * Returns an empty string when no trim date has been stored, including after removeBackupKeys.
	 */
	public String getPhotoTrimLastTrimDate() {
		return getString("phototrim_last_trim_date", "");
	}

	public void setPhotoTrimLastTrimDate(String dateString) {
		putString("phototrim_last_trim_date", dateString);
	}

	/**
	 * Defaults to 1, while the other photo-trim counters default to 0.
	 */
	public int getPhotoTrimLastTimelineN() {
		return getInt("phototrim_last_timeline_n", 1);
	}

	public int getPhotoTrimLastPictureCount() {
		return getInt("phototrim_last_picture_count", 0);
	}

	public int getPhotoTrimLastFailureCount() {
		return getInt("phototrim_last_failure_count", 0);
	}

	public int getPhotoTrimTodayFirstSuggest() {
		return getInt("phototrim_today_first_suggest", 0);
	}

	public void setPhotoTrimTodayFirstSuggest(int value) {
		putInt("phototrim_today_first_suggest", value);
	}

	public int getPictureTodaySaveCount() {
		return getInt("picture_today_save_count", 0);
	}

	public void setPictureTodaySaveCount(int count) {
		putInt("picture_today_save_count", count);
	}

	public void setPhotoTrimRestoreContactCount(int count) {
		putInt("phototrim_restore_contact_count", count);
	}

	public int getPhotoTrimRestoreContactCount() {
		return getInt("phototrim_restore_contact_count", 0);
	}

	public void setPhotoTrimUnsupportAccountCount(int count) {
		putInt("phototrim_unsupport_account_count", count);
	}

	public int getPhotoTrimUnsupportAccountCount() {
		return getInt("phototrim_unsupport_account_count", 0);
	}

	public void setPhotoTrimLastSystemContactCount(long count) {
		putLong("phototrim_last_system_contact_count", count);
	}

	public long getPhotoTrimLastSystemContactCount() {
		return getLong("phototrim_last_system_contact_count", 0);
	}
}
