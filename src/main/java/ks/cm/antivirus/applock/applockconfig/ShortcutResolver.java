package ks.cm.antivirus.applock.applockconfig;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Tells what a recommended-app string names: a component ("package/class") or a bare package,
 * and whether an installed package is built in (a system app) or one the user installed.
 */
public class ShortcutResolver {

    /** ComponentSpec.class for a "package/class" string, String.class for anything else. */
    public static Class<?> resolveComponentClass(String spec) {
        return ComponentSpec.parse(spec) != null ? ComponentSpec.class : String.class;
    }

    public static boolean isBuiltinPackage(String pkg) {
        ApplicationInfo info = getInfo(pkg);
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isCustomPackage(String pkg) {
        ApplicationInfo info = getInfo(pkg);
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    private static ApplicationInfo getInfo(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            return MobileDubaApplication.getInstance().getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
