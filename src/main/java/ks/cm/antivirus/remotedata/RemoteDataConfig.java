package ks.cm.antivirus.remotedata;

/**
 * The data-file update settings kept by the defend service: update only over Wi-Fi (default on)
 * and update by itself (default on).
 */
public class RemoteDataConfig {
    static final String KEY_WIFI_ONLY = "update_wifi_only";
    static final String KEY_AUTO_UPDATE = "update_auto";

    public boolean isWifiOnly() {
        return RemoteDataManager.getInstance().getBoolean(KEY_WIFI_ONLY, true);
    }

    public boolean isAutoUpdate() {
        return RemoteDataManager.getInstance().getBoolean(KEY_AUTO_UPDATE, true);
    }
}
