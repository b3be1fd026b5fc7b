/*
 * Keeps the backup SDK's persisted settings behind one shared object. getInstance lazily builds a
 * single CmbSdkPrefs, and its constructor binds a SdkPreferences store to the application context.
 * The four typed getters and the platform put* methods pass straight through to that store, and
 * most named accessors below are just a fixed string key plus a default routed through them. A
 * getter reads back what its setter wrote only because both spell the key the same way, so editing
 * a key string leaves earlier stored values under the old name. Defaults differ per key (0, false,
 * true, an empty string, null, 1000 or -1), and callers see them until the first write.
 */
package com.drarivik.cmbackupsdk.config;

import android.text.TextUtils;

import com.drarivik.cmbackupsdk.BackupSdk;

import java.util.List;

public class CmbSdkPrefs implements com.drarivik.cyrero.sdk.platform.ConfigStore {

    /**
     * The single shared instance, created on the first getInstance call; nothing in this class
     * assigns it again afterwards.
     */
    private static CmbSdkPrefs instance = null;
    /**
     * The backing store is static but is assigned by the private constructor. Since that
     * constructor only runs from getInstance, the store is set once, together with instance, and
     * every accessor below reads and writes through it.
     */
    private static SdkPreferences store = null;

    /**
     * Synchronized so that two threads making the first call at once cannot both see null, build
     * two instances and rebind the shared store twice. Every later call returns the cached object
     * without reading the context.
     */
    synchronized public static CmbSdkPrefs getInstance() {
	if (null == instance) {
	    instance = new CmbSdkPrefs();
	}
	return instance;
    }

    /**
     * Binds the store to whatever BackupSdk.appContext holds at the moment of the first
     * getInstance call; that field is not read again afterwards.
     */
    private CmbSdkPrefs() {
	store = SdkPreferences.getInstance(BackupSdk.appContext);
    }

    /**
     * Exposes the same object the accessors use, typed as this package's ConfigStore, so writes
     * made through it and through this class land in one store.
     */
    public ConfigStore getStore() {
	return store;
    }

    @Override
    public long getLong(String key, long defaultVal) {
	return store.getLong(key, defaultVal);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultVal) {
	return store.getBoolean(key, defaultVal);
    }

    @Override
    public int getInt(String key, int defaultVal) {
	// Unlike the other getters, this one checks store for null and then returns defaultVal without
	// calling into it.
	return null != store ? store.getInt(key, defaultVal) : defaultVal;
    }

    @Override
    public String getString(String key, String defaultVal) {
	return store.getString(key, defaultVal);
    }

    /**
     * Each platform ConfigStore put* method maps one to one onto the store's matching set* method.
     */
    @Override
    public void putBoolean(String key, boolean val) {
	store.setBoolean(key, val);
    }

    @Override
    public void putLong(String key, long val) {
	store.setLong(key, val);
    }

    @Override
    public void putInt(String key, int val) {
	store.setInt(key, val);
    }

    @Override
    public void putString(String key, String val) {
	store.setString(key, val);
    }

    @Override
    public void removeKeys(List<String> keys) {
    }

    /**
     * Reads the store directly instead of through getLong, which gives the same value because
     * getLong only delegates; returns 0 when nothing has been stored.
     */
    public long getLifeSavedCount() {
	return store.getLong("life_saved_count", 0L);
    }

    public void markPhotoTrimUsed() {
	putBoolean("photo_trim_used", true);
    }

    public long getLastLocalScanTime() {
	return getLong("last_local_scan_time", 0L);
    }

    public void setLastLocalScanTime(long time) {
	putLong("last_local_scan_time", time);
    }

    /**
     * The success count and the total are written under separate keys by separate calls, so
     * nothing here keeps the count at or below the total.
     */
    public void setPhotoBackupSucCount(int count) {
	putInt("photo_backup_suc_count", count);
    }

    public int getPhotoBackupSucCount() {
	return getInt("photo_backup_suc_count", 0);
    }

    public void setPhotoBackupTotal(int total) {
	putInt("photo_backup_total", total);
    }

    public int getPhotoBackupTotal() {
	return getInt("photo_backup_total", 0);
    }

    /**
     * The completed and total byte sizes are longs, kept independently like the counts above, and
     * each reads 0 until written.
     */
    public void setPhotoBackupCompletedSize(long size) {
	putLong("photo_backup_completed_size", size);
    }

    public long getPhotoBackupCompletedSize() {
	return getLong("photo_backup_completed_size", 0L);
    }

    public void setPhotoBackupTotalSize(long size) {
	putLong("photo_backup_total_size", size);
    }

    public long getPhotoBackupTotalSize() {
	return getLong("photo_backup_total_size", 0L);
    }

    public void markPhotoTrimRealTrimmed() {
	putBoolean("photo_trim_real_trimed", true);
    }

    public boolean isPhotoTrimRealTrimmed() {
	return this.getBoolean("photo_trim_real_trimed", false);
    }

    public void markPhotoTrimEntryShown() {
	putBoolean("photo_trim_entry_show", true);
    }

    public long getPhototrimSavable() {
	return getLong("phototrim_savable", 0L);
    }

    public void setPhototrimSavable(long value) {
	putLong("phototrim_savable", value);
    }

    public void setPhototrimToken(String token) {
	putString("phototrim_token", token);
    }

    /**
     * Returns the empty string when no token is stored, as most string getters here do, so a
     * missing value reads as "" rather than null.
     */
    public String getPhototrimToken() {
	return this.getString("phototrim_token", "");
    }

    public void setPhototrimCompleteTime(long completeTime) {
	putLong("phototrim_complete_time", completeTime);
    }

    public long getPhototrimCompleteTime() {
	return getLong("phototrim_complete_time", 0L);
    }

    public void setPhototrimAccountName(String name) {
	putString("phototrim_accountname", name);
    }

    public String getPhototrimAccountName() {
	return this.getString("phototrim_accountname", "");
    }

    public void setPhototrimLoggedIn(boolean isLogin) {
	putBoolean("phototrim_islogin", isLogin);
    }

    public boolean isPhototrimLoggedIn() {
	return this.getBoolean("phototrim_islogin", false);
    }

    public void setPhototrimAccountType(int accountType) {
	putInt("phototrim_accounttype", accountType);
    }

    public int getPhototrimAccountType() {
	return getInt("phototrim_accounttype", 0);
    }

    public void setPhototrimDisplayName(String name) {
	putString("phototrim_displayname", name);
    }

    public String getPhototrimDisplayName() {
	return this.getString("phototrim_displayname", "");
    }

    public void setPhototrimUserFace(String faceUrl) {
	putString("phototrim_userface", faceUrl);
    }

    public String getPhototrimUserFace() {
	return this.getString("phototrim_userface", "");
    }

    public void setPhototrimUserFaceLocalPath(String faceLocalPath) {
	putString("phototrim_userface_local_path", faceLocalPath);
    }

    public String getPhototrimUserFaceLocalPath() {
	return this.getString("phototrim_userface_local_path",
		"");
    }

    public void setPhototrimEmail(String email) {
	putString("phototrim_email", email);
    }

    public String getPhototrimEmail() {
	return this.getString("phototrim_email", "");
    }

    /**
     * Chooses the email to report for the current account. For any account type other than 2 it is
     * the phototrim email. Example: with type 2 and no Facebook email saved, getLoginFacebookEmail
     * returns null, TextUtils.isEmpty treats null as empty, and so the phototrim email (or "" if
     * that is unset too) is returned.
     */
    public String getEffectiveEmail() {
	// for account type 2 prefer the Facebook login email if one is stored
	if (getPhototrimAccountType() == 2) {
	    // Goes through getInstance rather than this; because the class holds one instance, both
	    // reach the same store.
	    String email_facebook = CmbSdkPrefs.getInstance()
		    .getLoginFacebookEmail();
	    return TextUtils.isEmpty(email_facebook) ? CmbSdkPrefs
		    .getInstance().getPhototrimEmail() : email_facebook;
	}
	return CmbSdkPrefs.getInstance().getPhototrimEmail();
    }

    public void setPhototrimEmailVerified(int verified) {
	putInt("phototrim_emailverified", verified);
    }

    public int getPhototrimEmailVerified() {
	return getInt("phototrim_emailverified", 0);
    }

    public void setPhototrimSpaceQuota(long spaceQuota) {
	putLong("phototrim_spacequato", spaceQuota);
    }

    public long getPhototrimSpaceQuota() {
	return getLong("phototrim_spacequato", 0L);
    }

    public void setPhototrimSpaceLeftSize(long spaceLeftSize) {
	putLong("phototrim_spaceleftsize", spaceLeftSize);
    }

    public long getPhototrimSpaceLeftSize() {
	return getLong("phototrim_spaceleftsize", 0L);
    }

    public void setPhototrimSecureKey(String key) {
	putString("phototrim_securekey", key);
    }

    public String getPhototrimSecureKey() {
	return this.getString("phototrim_securekey", "");
    }

    public void setPhototrimLoginFirst(boolean isLoginFirst) {
	putBoolean("phototrim_login_first", isLoginFirst);
    }

    /**
     * Defaults to true, unlike most flags here, so it reads true until something stores false.
     */
    public boolean isPhototrimLoginFirst() {
	return this.getBoolean("phototrim_login_first", true);
    }

    public void setPhototrimFirstInCmcloud(boolean isFirst) {
	putBoolean("phototrim_firstin_cmcloud", isFirst);
    }

    /**
     * Also defaults to true until false is written, as does isPhototrimFirstLackSpace below.
     */
    public boolean isPhototrimFirstInCmcloud() {
	return this.getBoolean("phototrim_firstin_cmcloud", true);
    }

    public boolean isPhototrimFirstLackSpace() {
	return this.getBoolean("phototrim_first_lackspace", true);
    }

    public boolean isPhototrimTrimmedBefore() {
	return this.getBoolean("phototrim_istrim_before_trim",
		false);
    }

    public void setTaskAutoRetryTime(long time) {
	putLong("task_auto_retry_time", time);
    }

    public long getTaskAutoRetryTime() {
	return this.getLong("task_auto_retry_time", 0L);
    }

    public void setTaskAutoRetrySystemTime(long time) {
	putLong("task_auto_retry_system_time", time);
    }

    public long getTaskAutoRetrySystemTime() {
	return this.getLong("task_auto_retry_system_time", 0L);
    }

    public void setTaskLastBackupResult(int result) {
	putInt("task_last_backup_result", result);
    }

    public int getTaskLastBackupResult() {
	return this.getInt("task_last_backup_result", 0);
    }

    public void setTaskLastRestoreResult(int result) {
	putInt("task_last_restore_result", result);
    }

    public int getTaskLastRestoreResult() {
	return this.getInt("task_last_restore_result", 0);
    }

    public boolean isDebugEnable() {
	return this.getBoolean("is_debug_enable", false);
    }

    public void setPhotoTrimLastDownloadUserAvatarTime(long time) {
	putLong("photo_trim_last_download_user_avatar_time", time);
    }

    public long getPhotoTrimLastDownloadUserAvatarTime() {
	return this.getLong("photo_trim_last_download_user_avatar_time", 0L);
    }

    public void setPhotoTrimLastUpdateUserInfoTime(long time) {
	putLong("photo_trim_last_update_user_info_time", time);
    }

    public long getPhotoTrimLastUpdateUserInfoTime() {
	return this.getLong("photo_trim_last_update_user_info_time", 0L);
    }

    /**
     * The key is upper case, unlike the rest, and must be matched exactly by the setter below.
     */
    public boolean isUiTrimmed() {
	return this.getBoolean("UI_TRIMMED", false);
    }

    public void setUiTrimmed(boolean uiTrimmed) {
	putBoolean("UI_TRIMMED", uiTrimmed);
    }

    public void setMissionEndAndResultPageShowTime(long time) {
	putLong("mission_end_and_result_page_show_time", time);
    }

    public void setPhototrimCloseGalleryNotificationOrBackUpTime(long time) {
	putLong(
		"phototrim_close_gallery_notifition_or_back_up_time",
		time);
    }

    public void setPhototrimNotificationDidNotClickFrequency(int count) {
	putInt(
		"phototrim_notification_did_not_click_Frequency",
		count);
    }

    public long getPhototrimCloseGalleryNotificationShowTime() {
	return this
		.getLong("phototrim_close_gallery_notifition_showtime",
			0L);
    }

    public void setMissionNeedAutoStart(boolean needAutoStart) {
	putBoolean("mission_need_auto_start", needAutoStart);
    }

    public boolean isMissionNeedAutoStart() {
	return this.getBoolean("mission_need_auto_start", false);
    }

    public void setMissionEnd(boolean end) {
	putBoolean("mission_end", end);
    }

    public boolean isMissionEnd() {
	return this.getBoolean("mission_end", false);
    }

    public void setSafeBoxAsyncDetailShowNow(boolean is) {
	putBoolean("is_safe_box_async_detail_show_now", is);
    }

    public boolean isSafeBoxAsyncDetailShowNow() {
	return this.getBoolean(
		"is_safe_box_async_detail_show_now", false);
    }

    public void setCloudSpaceMutiUsedTipsShowed(boolean showed) {
	putBoolean("is_cloud_space_muti_used_tips_showed", showed);
    }

    public boolean isCloudSpaceMutiUsedTipsShowed() {
	return this.getBoolean(
		"is_cloud_space_muti_used_tips_showed", false);
    }

    public void setSafeBoxPrivacyItemClickedInWarningState(boolean clicked) {
	putBoolean(
		"safe_box_is_privacy_item_clicked_in_warnning_state",
		clicked);
    }

    public boolean isSafeBoxPrivacyItemClickedInWarningState() {
	return this
		.getBoolean(
			"safe_box_is_privacy_item_clicked_in_warnning_state",
			false);
    }

    public boolean isPatternOrPasswordSetUp() {
	return this.getBoolean("is_set_up_pattern_or_password",
		false);
    }

    public void setTimeUsedPatternOrPassword(int time) {
	putInt("tiem_used_pattern_or_password", time);
    }

    public int getTimeUsedPatternOrPassword() {
	return this.getInt("tiem_used_pattern_or_password", 0);
    }

    public void setShowedTipPatternOrPasswordSetted(boolean showed) {
	this.putBoolean(
		"is_showed_tip_pattern_or_password_setted", showed);
    }

    public boolean isShowedTipPatternOrPasswordSetted() {
	return this.getBoolean(
		"is_showed_tip_pattern_or_password_setted", false);
    }

    public void setShowRecommendFacebookLoginDialog(boolean clicked) {
	this.putBoolean("is_show_recommend_facebook_login_dialog",
		clicked);
    }

    public void setPhotoTrimResultPageShowNow(boolean value) {
	this.putBoolean("is_photo_trim_result_page_show_now",
		value);
    }

    public boolean isPhotoTrimResultPageShowNow() {
	return this.getBoolean(
		"is_photo_trim_result_page_show_now", false);
    }

    public void setActionInAntitheft(boolean value) {
	this.putBoolean("is_action_in_antitheft", value);
    }

    public boolean isActionInAntitheft() {
	return this.getBoolean("is_action_in_antitheft", false);
    }

    /**
     * Zeroes the backup, restore and delete counters in that order, using three separate writes;
     * afterwards each of the has* checks returns false.
     */
    public void resetEngineCounts() {
	resetEngineBackupCount();
	resetEngineRestoreCount();
	resetEngineDeleteCount();
    }

    /**
     * Reads the stored int and then writes back one more, using two separate store calls. From an
     * unset key it goes 0 to 1; at Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
     */
    public void incrementEngineBackupCount() {
	int count = getInt("engine_backup_count", 0);
	count++;
	putInt("engine_backup_count", count);
    }

    /**
     * There is no floor: from 0 a decrement stores -1.
     */
    public void decrementEngineBackupCount() {
	int count = getInt("engine_backup_count", 0);
	count--;
	putInt("engine_backup_count", count);
    }

    public void resetEngineBackupCount() {
	putInt("engine_backup_count", 0);
    }

    /**
     * True for any non-zero value, negative included. Example: one decrement from 0 stores -1, and
     * this returns true.
     */
    public boolean hasEngineBackups() {
	return (getInt("engine_backup_count", 0) != 0);
    }

    /**
     * Same read-then-write step as the backup counter, but on its own key, so the two counters
     * never affect each other.
     */
    public void incrementEngineRestoreCount() {
	int count = getInt("engine_restore_count", 0);
	count++;
	putInt("engine_restore_count", count);
    }

    public void decrementEngineRestoreCount() {
	int count = getInt("engine_restore_count", 0);
	count--;
	putInt("engine_restore_count", count);
    }

    public void resetEngineRestoreCount() {
	putInt("engine_restore_count", 0);
    }

    public boolean hasEngineRestores() {
	return (getInt("engine_restore_count", 0) != 0);
    }

    /**
     * Delete counter, kept under its own key and following the same increment, decrement and
     * non-zero rules as the backup counter.
     */
    public void incrementEngineDeleteCount() {
	int count = getInt("engine_delete_count", 0);
	count++;
	putInt("engine_delete_count", count);
    }

    public void decrementEngineDeleteCount() {
	int count = getInt("engine_delete_count", 0);
	count--;
	putInt("engine_delete_count", count);
    }

    public void resetEngineDeleteCount() {
	putInt("engine_delete_count", 0);
    }

    public boolean hasEngineDeletes() {
	return (getInt("engine_delete_count", 0) != 0);
    }

    public void setCmbsdkUserPreAccountName(String name) {
	putString("cmbsdk_user_preaccountname", name);
    }

    public String getCmbsdkUserPreAccountName() {
	return getString("cmbsdk_user_preaccountname", "");
    }

    public void setCmbsdkUserPreReportAccountName(String name) {
	putString("cmbsdk_user_pre_report_accountname", name);
    }

    public String getCmbsdkUserPreReportAccountName() {
	return getString("cmbsdk_user_pre_report_accountname", "");
    }

    public void setCmbsdkUserPreAccountType(int type) {
	putInt("cmbsdk_user_preaccounttype", type);
    }

    public int getCmbsdkUserPreAccountType() {
	return getInt("cmbsdk_user_preaccounttype", 0);
    }

    public void setLastAutoBackupCheckTime(long value) {
	putLong("last_auto_backup_check_time", value);
    }

    public long getLastAutoBackupCheckTime() {
	return getLong("last_auto_backup_check_time", 0L);
    }

    public void setLastAutoBackupSendNotifyTime(long value) {
	putLong("last_auto_backup_send_notify_time", value);
    }

    public long getLastAutoBackupSendNotifyTime() {
	return getLong("last_auto_backup_send_notify_time", 0L);
    }

    public int getAutoBackupConfig() {
	return getInt("auto_backup_config", 0);
    }

    public void setShowAutoBackupNotification(boolean value) {
	this.putBoolean("show_auto_backup_notification", value);
    }

    /**
     * Defaults to true, so this reads as on until setShowAutoBackupNotification(false) is stored.
     */
    public boolean isShowAutoBackupNotification() {
	return this
		.getBoolean("show_auto_backup_notification", true);
    }

    public void setAutoBackupSwitch(boolean value) {
	this.putBoolean("auto_backup_switch", value);
    }

    public boolean isAutoBackupSwitch() {
	return this.getBoolean("auto_backup_switch", false);
    }

    public void setAutoBackupStartByNotification(boolean value) {
	this.putBoolean("auto_backup_start_by_notification", value);
    }

    public boolean isAutoBackupStartByNotification() {
	return this.getBoolean("auto_backup_start_by_notification",
		false);

    }

    /**
     * The key is the prefix followed by the category number in decimal; for example, cate 5 gives
     * autobackup_chang_count_category_5. Each category therefore gets its own counter, and
     * getAutoBackupChangCountForCategory must build the same string to read it back.
     */
    public void setAutoBackupChangCountForCategory(int cate, int val) {
	putInt("autobackup_chang_count_category_" + cate,
		val);
    }

    public void setKeyDeleteDataTip(boolean value) {
	this.putBoolean("key_delete_data_tip", value);
    }

    public boolean isKeyDeleteDataTip() {
	// Defaults to true, so this reads true until false is written.
	return this.getBoolean("key_delete_data_tip", true);
    }

    public void setKeyIsNoBakDelDataClicked(boolean value) {
	this.putBoolean("key_is_no_bak_del_data_clicked", value);
    }

    public boolean isKeyIsNoBakDelDataClicked() {
	return this.getBoolean("key_is_no_bak_del_data_clicked", false);
    }

    /**
     * Returns 0 for a category that was never written; a negative cate simply yields a key ending
     * in a minus sign and digits, such as the prefix plus -1.
     */
    public int getAutoBackupChangCountForCategory(int cate) {
	return getInt("autobackup_chang_count_category_"
		+ cate, 0);
    }

    public void setShowLoginDialogDelayMillisInBackupPic(int millis) {
	putInt("show_login_dialog_delay_millis_in_backup_pic",
		millis);
    }

    /**
     * Returns 1000 when no delay is stored; the contacts variant below uses the same default under
     * a separate key.
     */
    public int getShowLoginDialogDelayMillisInBackupPic() {
	return getInt(
		"show_login_dialog_delay_millis_in_backup_pic",
		1000);
    }

    public void setShowLoginDialogDelayMillisInBackupContacts(int millis) {
	putInt(
		"show_login_dialog_delay_millis_in_backup_contacts",
		millis);
    }

    public int getShowLoginDialogDelayMillisInBackupContacts() {
	return getInt(
		"show_login_dialog_delay_millis_in_backup_contacts",
		1000);
    }

    public void setLoginFacebookEmail(String email) {
	this.putString("login_facebook_email", email);
    }

    /**
     * Defaults to null rather than the empty string used by most string getters, so callers must
     * handle null; getEffectiveEmail does this with TextUtils.isEmpty.
     */
    public String getLoginFacebookEmail() {
	return this.getString("login_facebook_email", null);
    }

    public boolean isSafeBoxMainActivityExpendCloudItemClicked() {
	return this.getBoolean(
		"is_safe_box_main_activity_expend_cloud_item_clicked",
		false);
    }

    public boolean isSafeBoxMainActivityExpendCloudAddItemClicked() {
	return this
		.getBoolean(
			"is_safe_box_main_activity_expend_cloud_add_item_clicked",
			false);
    }

    public void setSafeBoxMainActivityExpendCloudAddItemClicked(boolean value) {
	this.putBoolean(
		"is_safe_box_main_activity_expend_cloud_add_item_clicked",
		value);
    }

    /**
     * Stores false under the key that isCloudVaultPartFirstIn reads with a default of true, so the
     * flag reads true until this runs and false after it.
     */
    public void markCloudVaultPartNotFirstIn() {
	this.putBoolean("is_cloud_vault_part_first_in", false);
    }

    public boolean isCloudVaultPartFirstIn() {
	return this.getBoolean("is_cloud_vault_part_first_in",
		true);
    }

    public void setOneDayBackupTimesCancelled(boolean value) {
	putBoolean("one_day_backup_times_cancelled", value);
    }

    public void setOneDayBackupTimes(int value) {
	putInt("one_day_backup_times", value);
    }

    public int getOneDayBackupTimes() {
	return getInt("one_day_backup_times", 0);
    }

    public void setOneDayBackupSizes(long value) {
	putLong("one_day_backup_sizes", value);
    }

    public long getOneDayBackupSizes() {
	return getLong("one_day_backup_sizes", 0);
    }

    public void resetPopNotifyBackupTimes(int value) {
	putInt("pop_notify_backup_times", 0);
    }

    public int getPopNotifyBackupTimes() {
	return this.getInt("pop_notify_backup_times", 0);
    }

    /**
     * This time is kept as a string, not a long, and reads "" when unset.
     */
    public String getOneDayBackupReportTime() {
	return this.getString("one_day_backup_report_time", "");
    }

    public void setOneDayBackupReportTime(String value) {
	putString("one_day_backup_report_time", value);
    }

    /**
     * Same pattern as the cloud vault flag: stores false under a key whose getter defaults to
     * true.
     */
    public void clearFirstTimeEnterMainCloudSafeBox() {
	this.putBoolean("is_first_time_enter_main_cloud_safe_box",
		false);
    }

    public boolean isFirstTimeEnterMainCloudSafeBox() {
	return this.getBoolean(
		"is_first_time_enter_main_cloud_safe_box", true);
    }

    public void setPhototrimPayWebLoaded(boolean isLoaded) {
	putBoolean("phototrim_pay_web_loaded", isLoaded);
    }

    public void setCloudScanResult(int count) {
	putInt("cloud_scan_result", count);
    }

    public int getCloudScanResult() {
	return getInt("cloud_scan_result", 0);
    }

    /**
     * Maps a type code to one of four keys, judging by the key names: 1 to contacts, 2 to sms, 3
     * to calllog and 12 to picture. Any other code leaves the store untouched.
     */
    public void setCloudScanResultByType(int type, int count) {
	if (type == 1) {
	    putInt("cloud_scan_contacts_result", count);
	} else if (type == 2) {
	    putInt("cloud_scan_sms_result", count);
	} else if (type == 3) {
	    putInt("cloud_scan_calllog_result", count);
	} else if (type == 12) {
	    putInt("cloud_scan_picture_result", count);
	}
    }

    /**
     * Uses the same four codes as setCloudScanResultByType to pick a key. A key that was never
     * written reads 0, and an unknown code returns 0 without reading the store.
     */
    public int getCloudScanResultByType(int type) {
	int count = 0;
	if (type == 1) {
	    count = getInt("cloud_scan_contacts_result", 0);
	} else if (type == 2) {
	    count = getInt("cloud_scan_sms_result", 0);
	} else if (type == 3) {
	    count = getInt("cloud_scan_calllog_result", 0);
	} else if (type == 12) {
	    count = getInt("cloud_scan_picture_result", 0);
	}
	return count;
    }

    public boolean isKeyCouldTransferIn3g() {
	return this.getBoolean("key_could_transfer_in_3g", false);
    }

    public void setKeyCouldTransferIn3g(boolean value) {
	putBoolean("key_could_transfer_in_3g", value);
    }

    /**
     * An alias for isKeyCouldTransferIn3g: both this pair and the key_could_transfer_in_3g pair
     * read and write one key, so they report the same value.
     */
    public boolean isTransferIn3gAllowed() {
	return isKeyCouldTransferIn3g();
    }

    public void setTransferIn3gAllowed(boolean isAllowed) {
	setKeyCouldTransferIn3g(isAllowed);
    }

    public boolean isKeyGoogleWalletPayOutOfTime() {
	return this.getBoolean("key_google_wallet_pay_out_of_time",
		false);
    }

    public void setKeyGoogleWalletPayOutOfTime(boolean value) {
	this.putBoolean("key_google_wallet_pay_out_of_time", value);
    }

    public long getKeyLastShowGoogleWalletGuideTime() {
	return this.getLong("key_last_show_google_wallet_guide_time",
		0L);
    }

    public void setKeyLastShowGoogleWalletGuideTime(long value) {
	this.putLong("key_last_show_google_wallet_guide_time", value);
    }

    public int getKeyGoogleWalletGuideCount() {
	return this.getInt("key_google_wallet_guide_count", 0);
    }

    public void setKeyGoogleWalletGuideCount(int value) {
	this.putInt("key_google_wallet_guide_count", value);
    }

    public boolean isMobileNetworkWarningShowed() {
	return this.getBoolean("moblie_network_warning_showed", false);
    }

    public void setMobileNetworkWarningShowed(boolean value) {
	this.putBoolean("moblie_network_warning_showed", value);
    }

    public void setKeyIsSafeBoxQuestionMaskClicked(boolean value) {
	this.putBoolean("key_is_safe_box_question_mask_clicked", value);
    }

    public boolean isKeyIsContactsActiveRestoreDialogShowed() {
	return this.getBoolean(
		"key_is_contacts_active_restore_dialog_showed", false);
    }

    public void setKeyIsContactsActiveRestoreDialogShowed(boolean value) {
	this.putBoolean(
		"key_is_contacts_active_restore_dialog_showed", value);
    }

    public boolean isKeyIsFindPhoneCommendDialogShowed() {
	return this.getBoolean(
		"key_is_find_phone_commend_dialog_showed", false);

    }

    /**
     * The order is held as a single string, "" until first written.
     */
    public String getKeyPhotoTrimPageOrder() {
	return this.getString("key_photo_trim_page_order", "");
    }

    public void setKeyPhotoTrimPageOrder(String value) {
	this.putString("key_photo_trim_page_order", value);
    }

    public void setKeyPhotoTrimOpenAntiTheftTime(long value) {
	this.putLong("key_photo_trim_open_anti_theft_time", value);
    }

    public long getKeyPhotoTrimOpenAntiTheftTime() {
	return this
		.getLong("key_photo_trim_open_anti_theft_time", 0L);
    }

    public boolean isKeyIsFirstAutoShowGpsDialog() {
	return this
		.getBoolean("key_is_first_auto_show_gps_dialog", true);
    }

    public void setKeyIsFirstAutoShowGpsDialog(boolean value) {
	this.putBoolean("key_is_first_auto_show_gps_dialog", value);
    }

    /**
     * Defaults to -1, so a caller can tell a key that was never written from one where 0 was
     * stored.
     */
    public int getKeyIsPrivatePhotoUser() {
	return this.getInt("key_is_private_photo_user", -1);
    }

    public void setKeyIsPrivatePhotoUser(int value) {
	this.putInt("key_is_private_photo_user", value);
    }

}
