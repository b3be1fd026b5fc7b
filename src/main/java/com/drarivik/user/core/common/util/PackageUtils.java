/*
 * Reads the app's versionCode from the package manager, with the package name taken from the
 * context's own package; it returns -1 if any exception occurs.
 */
package com.drarivik.user.core.common.util;

import android.content.ComponentName;
import android.content.Context;

/**
 * 包工具类
 */
public class PackageUtils {
	
	public static int getVersionCode(Context context) {
		
		int versionCode = -1;
		Class<?> clazz = context.getClass();
		ComponentName comp = new ComponentName(context, clazz);
		try {
			versionCode = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0).versionCode;
		}
		catch (Exception e) {
			
		}
		
		return versionCode;
	}	
}
