/*
 * Holds the preference key names for the vault's cloud backup state: newcomer and new-user flags,
 * the backup pause and Wi-Fi-only switches, the cloud key string and its two backup stacks, the
 * version stack, space quota figures, backup state, daily report settings and the unseen photo
 * count.
 */
package ks.cm.antivirus.vault.util;

/**
 * Visible only inside this package; the fields are static but not final, so they are not inlined
 * as constants and callers read the current value at run time.
 */
class VaultCloudPrefKeys {
    public static String vaultNewComer = "vault_new_comer";
    public static String vaultPauseBackup = "vault_pause_backup";
    public static String vaultBackupWifiOnly = "vault_backup_wifi_only";
    public static String vaultCloudKeyString = "vault_cloud_key_string";
    public static String vaultCloudKeyStringBackupStack = "vault_cloud_key_string_backup_stack";
    public static String vaultLocalKeyStringBackupStack = "vault_local_key_string_backup_stack";
    public static String vaultVersionStack = "vault_version_stack";
    public static String vaultCloudSpaceQuota = "vault_cloud_space_quota";
    public static String vaultCloudSpaceAvailable = "vault_cloud_space_available";
    public static String vaultCloudNoSpace = "vault_cloud_no_space";
    public static String vaultCloudBackupState = "vault_cloud_backup_state";
    public static String vaultNewUser = "vault_new_user";
    public static String vaultReportDailyConf = "vault_report_daily_conf";
    public static String vaultUnseenPhotoCount = "vault_unseen_photo_count";
}
