/*
 * isEnabled returns false on every call, whatever is stored elsewhere.
 */
package ks.cm.antivirus.applock.applockconfig;

public class LockFeatureGate {
    private static Boolean cachedValue = null;

    public static boolean isEnabled() {
        return false;
    }
}
