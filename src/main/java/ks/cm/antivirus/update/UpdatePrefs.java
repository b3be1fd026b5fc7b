/*
 * Static helpers that read and write update settings and timestamps as keys in the global
 * preference store, plus the formatting of version labels. formatVersion turns a millisecond time
 * and a subversion into a date-plus-letter label. updateDisplayCounter keeps a stored day and a
 * per-day counter, resetting the counter when the day changes and incrementing it otherwise. Each
 * remaining method wraps one key with its default.
 */
package ks.cm.antivirus.update;

import java.util.Date;

import ks.cm.antivirus.main.GlobalPref;

public class UpdatePrefs {
    private static long versionTimestamp = 1414840979651L;
    private static String versionData = formatVersion(versionTimestamp, 0);
    private static String cachedFormattedVersion;
    private static long cachedTimestamp = 0, cachedSubversion = 0;

    public static String getVersionData() {
        return GlobalPref.getInstance().getString("version_data", null);
    }

    public static void setVersionData(String version) {
        GlobalPref.getInstance().putString("version_data", version);
    }

    public static String formatVersion(long timestamp, int subversion) {
        if (timestamp == cachedTimestamp && subversion == cachedSubversion) {
            return cachedFormattedVersion;
        }

        cachedTimestamp = timestamp;
        cachedSubversion = subversion;

        // The Date getters use the default time zone. The label is four year digits, two month
        // digits (getMonth counts from 0, hence the +1) and two day digits, then 'A' plus
        // subversion, so subversion 0 ends in A and 2 in C.
        Date date = new Date(timestamp);
        String version = String.format("%04d%02d%02d%c",
                date.getYear() + 1900, date.getMonth() + 1, date.getDate(), 'A' + subversion);
        cachedFormattedVersion = version;

        return version;
    }

    public static void updateDisplayCounter() {
        Date dataVersion = new Date(GlobalPref.getInstance().getLong("display_version_data", 0));
        Date systemVersion = new Date();
        // The incremented counter is only written on the same-day branch.
        int subversion = GlobalPref.getInstance().getInt("display_subversion_data", 0) + 1;

        // Resets only when the stored time is not in the future and falls on another calendar day;
        // a stored 0 always resets. Example: stored yesterday with counter 3 gives now and 0,
        // while stored earlier today with counter 3 gives 4.
        if (dataVersion.getTime() <= systemVersion.getTime()
                && (dataVersion.getYear() != systemVersion.getYear()
                || dataVersion.getMonth() != systemVersion.getMonth()
                || dataVersion.getDate() != systemVersion.getDate())) {
            GlobalPref.getInstance().putLong("display_version_data", systemVersion.getTime());
            GlobalPref.getInstance().putInt("display_subversion_data", 0);
        } else {
            GlobalPref.getInstance().putInt("display_subversion_data", subversion);
        }
    }

    public static void setNewestVersion(String newestVersion){
        GlobalPref.getInstance().putString("version_data_newest",newestVersion);
    }

    public static void markNewestUpdateTime() {
        GlobalPref.getInstance().putLong("version_data_newest_update_time", System.currentTimeMillis());
    }

    // Return whether data is updated recently (within 360 hours)
    public static boolean isAutoUpdateRecent(){

        long currentTime = System.currentTimeMillis();
        long autoUpdateTime = GlobalPref.getInstance().getLong("auto_update_data", 0);
        // 15 days is 1,296,000,000 ms, which still fits in an int.
        long interval = 15 * 24 * 60 * 60 * 1000;//15天

        // A stored 0 means no auto update was recorded, so the result is false.
        return autoUpdateTime > 0 && currentTime - autoUpdateTime <= interval ? true : false;

    }
    public static void markUpdateCheckTime() {
        GlobalPref.getInstance().putLong("update_check_time", System.currentTimeMillis());
    }

    public static void clearUpdateCheckTime() {
        GlobalPref.getInstance().putLong("update_check_time", 0);
    }

    public static long getUpdateCheckTime() {
        return GlobalPref.getInstance().getLong("update_check_time", 0L);
    }

    public static void setVirusDbShowTimes(int times) {
        GlobalPref.getInstance().putInt("intl_show_update_virus_db_times", times);
    }

    public static int getUpdateIntervalIn2g3g(){
        // Defaults to 3 when unset.
        return GlobalPref.getInstance().getInt("update_check_interval_in_2g3g", 3);
    }

    public static void setNewInstalled(boolean value){
        GlobalPref.getInstance().putBoolean("is_new_installed", value);
    }

    public static void setFirstUpdate(boolean value){
        GlobalPref.getInstance().putBoolean("is_first_update", value);
    }
    public static boolean isFirstUpdate(){
        // Defaults to true until setFirstUpdate stores a value.
        return GlobalPref.getInstance().getBoolean("is_first_update", true);
    }
    private static final String HIGH_FREQUENCY_UPDATE_KEY = "high_frequency_Update";
    public static boolean isHighFrequencyUpdate(){
        return GlobalPref.getInstance().getBoolean(HIGH_FREQUENCY_UPDATE_KEY, false);
    }
}
