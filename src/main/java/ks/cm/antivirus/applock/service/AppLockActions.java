/*
 * Holds the two action strings AppLockService compares, ignoring case, to choose photo or
 * shutdown.
 */
package ks.cm.antivirus.applock.service;

public class AppLockActions {
    public static String takePictureAction = "ks.cm.antivirus.applock.service.takepicture";
    public static String endServiceAction = "ks.cm.antivirus.applock.service.endservice";
}
