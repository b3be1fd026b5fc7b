package ks.cm.antivirus.pushmessage;

import org.json.JSONArray;

import ks.cm.antivirus.common.utils.AppUtils;

/**
 * Whether a pushed message may show on this device: the packages of the "installed" list must be
 * installed and those of the "not installed" list must not be, each list judged by its condition
 * ("and": every package, "or": any one; no condition means "and"). An empty list imposes nothing.
 */
public class DisplayConditionChecker {

    public static boolean check(JSONArray installed, String installedCondition,
            JSONArray notInstalled, String notInstalledCondition) {
        return holds(installed, installedCondition, true) && holds(notInstalled, notInstalledCondition, false);
    }

    static boolean holds(JSONArray packages, String condition, boolean wantInstalled) {
        if (packages == null || packages.length() == 0) {
            return true;
        }
        boolean any = "or".equalsIgnoreCase(condition);
        for (int i = 0; i < packages.length(); i++) {
            boolean ok = AppUtils.isPackageInstalled(packages.optString(i)) == wantInstalled;
            if (any && ok) {
                return true;
            }
            if (!any && !ok) {
                return false;
            }
        }
        return !any;
    }
}
