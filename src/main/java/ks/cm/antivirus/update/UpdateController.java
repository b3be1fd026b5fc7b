/*
 * Singleton monitor that runs update passes: onStart loads the offered files from UpdateManager
 * and keeps those the device's system level allows and whose version is newer than the installed
 * one. It downloads each of these in turn on the calling thread and installs it only when the
 * download reports 0. Every public method is synchronized on the instance, so a pass cannot
 * overlap another call.
 */
package ks.cm.antivirus.update;

import android.content.Context;

import java.util.Map;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.monitor.Monitor;
import ks.cm.antivirus.remotedata.RemoteDataConfig;

public class UpdateController implements Monitor {
    private static UpdateController instance = null;

    public static synchronized UpdateController getInstance() {
        if (instance == null)
            instance = new UpdateController();
        return instance;
    }

    private UpdateController() {
    }

    private UpdateDownloader downloader = null;
    private UpdateInstaller installer = null;
    private RemoteDataConfig remoteConfig;

    private final Context context = MobileDubaApplication.getInstance();
    private final UpdateManager updateManager = UpdateManager.getInstance();

    public synchronized void setRemoteConfig(RemoteDataConfig config) {
        remoteConfig = config;
    }

    public synchronized void setUpdating(boolean updating) {
    }

    public synchronized void setWifiOnly(boolean wifiOnly) {
    }

    public synchronized void setAutoUpdate(boolean autoUpdate) {
    }

    /**
     * One update run over the version list UpdateChecker kept: each category whose offered file
     * is newer than the one in place (and runs on this system level) is downloaded and installed.
     */
    public synchronized void onStart() {
        installer = new UpdateInstaller();
        // load must run first: it fills the type map that getDisplayVersion and isNewerVersion
        // read.
        for (Map.Entry<String, UpdateRequest> e : updateManager.load(context).entrySet()) {
            String name = e.getKey();
            UpdateRequest request = e.getValue();
            // Read before downloading, so the installer gets the version that was in place before
            // replacement.
            String oldVersion = updateManager.getDisplayVersion(name);
            if (updateManager.checkSystemLevel(request.level)
                    && DownloadTask.isNewerVersion(updateManager, name, null, request.version)) {
                downloader = new UpdateDownloader(name, request);
                // run is called directly, so each download finishes before the next category
                // starts.
                downloader.run();
                if (downloader.getResult() == 0) {
                    installer.install(name, request, oldVersion);
                }
            }
        }
        downloader = null;
    }

    public synchronized void onStop() {
    }

    @Override
    public synchronized int onEvent(int what, Object arg1, Object arg2) {
        return 0;
    }

    public synchronized void reset() {
    }

}
