/*
 * Base for loaders that read a list of items from a file in the app's private cloud_config
 * directory. Subclasses implement loadItems and can locate their file with getConfigPath; load
 * simply delegates to loadItems.
 */
package ks.cm.antivirus.applock.applockconfig;

import android.content.Context;

import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

public abstract class CloudConfigLoader<T> {
    private String configPath;

    public CloudConfigLoader(String configFileName) {
        // The path is built in the constructor, so the application instance must exist before any
        // loader is created. E.g. "x.json" resolves to the getDir("files") directory followed by
        // /cloud_config/x.json.
        String configParentDir = MobileDubaApplication.getInstance().getApplicationContext()
                .getDir("files", Context.MODE_PRIVATE).getAbsolutePath() + "/cloud_config/";
        configPath = configParentDir + configFileName;
    }

    public List<T> load() {
        return loadItems();
    }

    public String getConfigPath() {
        return configPath;
    }

    protected abstract List<T> loadItems();
}
