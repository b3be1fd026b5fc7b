package ks.cm.antivirus.antitheft.ui;

/**
 * Checks, before SMS are restored, that this app may write them (is the default SMS app).
 */
public interface ISMSRestoreChecker {
    void check();
}
