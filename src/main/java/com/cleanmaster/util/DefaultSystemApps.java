package com.cleanmaster.util;

/**
 * System apps locked by default: the settings app and the package installers, through which the
 * lock could otherwise be turned off or the app removed.
 */
public class DefaultSystemApps {

    public static final String MAIN_PACKAGE = "com.android.settings";
    public static final String EXTRA_PACKAGE = "com.android.packageinstaller";
    public static final String ALT_PACKAGE = "com.google.android.packageinstaller";
}
