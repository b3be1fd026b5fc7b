/*
 * Holds the single BackupSettings, created when this class first initializes.
 */
package com.drarivik.cyrero.sdk.settings;

class SettingsHolder {
	final static BackupSettings instance = new BackupSettings();
}
