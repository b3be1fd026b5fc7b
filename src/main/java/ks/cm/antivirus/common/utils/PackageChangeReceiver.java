package ks.cm.antivirus.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Empties the PackageInfoCache when a package is added, removed or changed, or the locale
 * changes (labels are cached in the old language).
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    private final PackageInfoCache cache;

    public PackageChangeReceiver(PackageInfoCache cache) {
        this.cache = cache;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        cache.clearCaches();
    }
}
