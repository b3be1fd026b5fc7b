/*
 * Records, in static flags, which app process the code runs in, based on the process name.
 * ensureDefendProcess throws unless the defend flag is set, and isMainThread checks the calling
 * thread's Looper.
 */
package com.drarivik.cmbackupsdk;

import android.os.Looper;

public class ProcessRole {
	private static boolean backupServiceRunning = false;
	private static boolean defendServiceRunning = false;
	private static boolean mainProcess = false;

	public ProcessRole() {
	}

	/**
	 * Example: a name ending in ":BackupService" sets the backup flag, a name with no colon sets
	 * the main flag, and a name with any other colon suffix sets nothing. Flags are only ever set
	 * here, never cleared.
	 */
	public static void checkProcessName(String currentProcessName) {
		if (currentProcessName == null)
			return;

		if (currentProcessName.contains(":BackupService")) {
			backupServiceRunning = true;
		} else if (currentProcessName.contains(":DefendService")) {
			defendServiceRunning = true;
		} else if (currentProcessName.indexOf(":") == -1) {
			mainProcess = true;
		}
	}

	/**
	 * Forces the defend role and clears the other two flags, whatever checkProcessName set before.
	 */
	public static void setDefendProcess() {
		backupServiceRunning = false;
		defendServiceRunning = true;
		mainProcess = false;
	}

	public static boolean isBackupProcess() {
		return backupServiceRunning;
	}

	public static boolean isDefendProcess() {
		return defendServiceRunning;
	}

	public static boolean isMainProcess() {
		return mainProcess;
	}

	public static void ensureDefendProcess() {
		if (defendServiceRunning == false)
			throw new RuntimeException("Must run in defend service Process");
	}

	/**
	 * Returns false on threads without a Looper, as well as on threads whose Looper is not the
	 * main one.
	 */
	public static boolean isMainThread() {
		Looper looper = Looper.myLooper();
		return (looper != null && looper == Looper.getMainLooper());
	}
}
