package ks.cm.antivirus.applock.applockconfig;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Icons of recommended apps, by their "package/class" string; a miss loads the component's icon
 * and keeps it.
 */
public class IconCache {
    private static IconCache instance;
    private final LruCache<String, Drawable> cache = new LruCache<String, Drawable>(32);

    public static synchronized IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    /** The icon of the component that spec names, or null when it has none. */
    public Drawable getDrawable(String spec) {
        if (spec == null) {
            return null;
        }
        Drawable icon = cache.get(spec);
        if (icon == null) {
            ComponentSpec component = ComponentSpec.parse(spec);
            if (component != null) {
                icon = AppLockUtils.getComponentIcon(new ComponentName(component.packageName, component.className));
                if (icon != null) {
                    cache.put(spec, icon);
                }
            }
        }
        return icon;
    }
}
