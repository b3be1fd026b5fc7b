/*
 * Picks the keypad's colours, images and key binding: lock screen, settings, or backup.
 */
package ks.cm.antivirus.applock.ui;

public enum KeypadMode {
	LockScreen,
	Setting,
	Backup
}
