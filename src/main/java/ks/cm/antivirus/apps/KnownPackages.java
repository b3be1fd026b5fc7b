package ks.cm.antivirus.apps;

/**
 * Package names of the sibling apps that the result pages recommend when they are not installed.
 */
public class KnownPackages {
    /** The standalone backup app. */
    public static final String CMB_PACKAGE = "com.drarivik.cmbackup";
    /** The lock screen app. */
    public static final String LOCKER_PACKAGE = "com.drarivik.locker";
}
