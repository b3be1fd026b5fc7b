/*
 * Holds the preference key names for local vault settings and UI flags: first-launch and login
 * markers, hint and badge flags, the cloud account, the last tab, passcode and password, the vault
 * folder and migration status, and the counters and timestamps for backup suggestions, the
 * recommend dialog and daily reports.
 */
package ks.cm.antivirus.vault.util;

/**
 * Only code in this package can reach these keys; the fields are static but not final, so their
 * values are read at run time and not copied into callers as constants.
 */
class VaultPrefKeys {

	public static String vaultFirstLaunch = "vault_first_launch";
    public static String firstLogin = "first_login";
    public static String vaultTabPoint = "vault_tab_point";
    public static String vaultBackupPointClicked = "vault_backup_point_clicked";
    public static String vaultUserInstructionsClicked = "vault_user_instructions_clicked";
    public static String vaultAddPictureOnce = "vault_add_picture_once";
    public static String showVaultSelectPhotoHint = "show_vault_select_photo_hint";
    public static String vaultRecommendBackupDialog = "vault_recommend_backup_dialog";
    public static String vaultBackupSettingsSpacePoint = "vault_backup_settings_space_point";
	public static String vaultConfirmLogin = "vault_confirm_login";
	public static String vaultBackupBubbleShow = "vault_backup_bubble_show";
    public static String vaultCloudAccount = "vault_cloud_account";
    public static String vaultLastTabIndex = "vault_last_tab_index";
    public static String vaultMenuShowVaultHint = "vault_menu_show_vault_hint";
    public static String vaultMenuShowVaultHintPoint = "vault_menu_show_vault_hint_point";
    public static String vaultUsePasscode = "vault_use_passcode";
    public static String vaultPassword = "vault_password";
    public static String vaultUpdatedToSecretbox = "vault_updated_to_secretbox";
	public static String vaultMigration = "vault_migration";
    public static String vaultFolder = "vault_folder";
    public static String vaultRestoreFileCountDoubleBackup = "vault_restore_file_count_double_backup";
    // BACKUP SUGGESTION
    public static String vaultSuggestBackupLastShowedTimestamp = "vault_suggest_backup_last_showed_timestamp";
    public static String vaultSuggestBackupClicked = "vault_suggest_backup_clicked";
    public static String vaultSuggestBackupShowedTimes = "vault_suggest_backup_showed_times";
    public static String vaultReportItemAccessDaily = "vault_report_item_access_daily";
    public static String vaultReportItemNewPhotoDaily = "vault_report_item_new_photo_daily";
    public static String vaultRecommendDialogShowTimes = "vault_recommend_dialog_show_times";
    public static String vaultRecommendDialogLastShowTime = "vault_recommend_dialog_last_show_time";
}
