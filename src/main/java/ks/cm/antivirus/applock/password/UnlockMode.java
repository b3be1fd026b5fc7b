/*
 * Unlock modes NONE, PATTERN or PASSCODE, passed to PasswordStateListener callbacks.
 */
package ks.cm.antivirus.applock.password;

public enum UnlockMode {
    NONE,
    PATTERN,
    PASSCODE,
}
