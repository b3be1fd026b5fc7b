/*
 * Holds names tied to the DefendService process; getProcessSuffix returns an empty string.
 */
package ks.cm.antivirus.applock.applockconfig;

import ks.cm.antivirus.main.MobileDubaApplication;

public class DefendServiceNames {
    public static String getProcessSuffix() {
        return "";
    }

    /**
     * Computed when the class loads from the application's package name, giving
     * "<package>:DefendService".
     */
    private final static String processName = MobileDubaApplication.getInstance().getPackageName() + ":DefendService";
}
