/*
 * Decides whether a feature is available from the MIUI version. Non-MIUI devices and MIUI V6 or V7
 * get false, V5 depends on a granted permission, and any other MIUI version gets true.
 */
package ks.cm.antivirus.applock.applockconfig;

import ks.cm.antivirus.common.utils.MiuiUtils;

public final class FeatureGate {

    public static boolean isFeatureAvailable() {
        if (!MiuiUtils.isMiuiDevice()) {
            return false;
        } else if (MiuiUtils.isMiuiV6() || MiuiUtils.isMiuiV7()) {
            return false;
        } else if (MiuiUtils.isMiuiV5()) {
            return MiuiUtils.isPermissionGranted();
        } else {
            return true;
        }
    }
}
