package ks.cm.antivirus.remotedata;

/**
 * Told when the settings kept by the defend service have been read, and when one of them changes.
 */
public interface RemoteDataListener {
    void onIntChanged(String key, boolean defaultChanged, int value);

    void onBooleanChanged(String key, boolean value);

    void onLoaded();
}
