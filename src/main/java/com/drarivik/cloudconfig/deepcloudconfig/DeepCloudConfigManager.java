package com.drarivik.cloudconfig.deepcloudconfig;

/**
 * Start-up entry of the cloud config library: init reads the entries kept from the last answer;
 * requestUpdate queues a request to the config server (a new user has no entries yet). The host
 * decides itself when a forced update is due (DeepCloudConfigUpdater.update). Queued requests
 * wait for CloudConfigEnv.finishInit.
 */
public class DeepCloudConfigManager {
    private static final DeepCloudConfigManager sInstance = new DeepCloudConfigManager();

    public static DeepCloudConfigManager getInstance() {
        return sInstance;
    }

    public void init(boolean forceUpdate, boolean isNewUser) {
        CloudConfigManager.getInstance().loadIfNeeded();
    }

    public void requestUpdate() {
        DeepCloudConfigUpdater.getInstance().update();
    }
}
