/*
 * Names the two password setup steps, Set then Confirm.
 */
package ks.cm.antivirus.applock.password;

public enum SetupStep {
    Set,
    Confirm,
}
