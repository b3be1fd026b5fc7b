/*
 * Chooses the unlock screen; NONE lets preferences decide.
 */
package ks.cm.antivirus.applock.password;

public enum CheckMode {
    NONE,
    PATTERN,
    PASSCODE
}
