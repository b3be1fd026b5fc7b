package ks.cm.antivirus.applock.applockconfig;

import android.text.TextUtils;

/**
 * An app component written as "package/class" (a class starting with '.' is relative to the
 * package), as a recommended app is named.
 */
public class ComponentSpec {
    public final String packageName;
    public final String className;

    private ComponentSpec(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    /** The component of a "package/class" string, or null when the string is not one. */
    public static ComponentSpec parse(String spec) {
        if (TextUtils.isEmpty(spec)) {
            return null;
        }
        int sep = spec.indexOf('/');
        if (sep <= 0 || sep == spec.length() - 1) {
            return null;
        }
        String pkg = spec.substring(0, sep);
        String cls = spec.substring(sep + 1);
        if (cls.charAt(0) == '.') {
            cls = pkg + cls;
        }
        return new ComponentSpec(pkg, cls);
    }
}
