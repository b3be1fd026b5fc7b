/*
 * Reads two device values, each with a fallback: the Android ID from the settings provider, empty
 * if the lookup throws, and the app's versionName, null for a null context or an unknown package.
 */
package com.drarivik.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class DeviceInfo {

	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return androidId;
	}

	public static String getVersionName(Context context) {

		String version = null;

		if (context != null) {
			try {
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		return version;
	}
}
