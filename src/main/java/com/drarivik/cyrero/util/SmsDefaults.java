/*
 * Finds the package of the default SMS app by calling getDefaultSmsApplication on the internal
 * SmsApplication class through reflection. isSelfDefaultSms compares that package with the
 * caller's own. createChangeDefaultSmsIntent builds the system intent for switching the default
 * SMS app. The lookup gives an empty string below KitKat or when a caught reflection step fails,
 * so the comparison then returns false.
 */
package com.drarivik.cyrero.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.util.Log;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SmsDefaults {
	public static final String[] SMS_APP_PACKAGES = {"com.google.android.talk", "com.android.mms"};

	public static String getDefaultSmsPackage(Context context) {
		// Empty rather than null, so isSelfDefaultSms can call equals on the result directly.
		String retSmsPkg = "";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				do {
					Class<?> cls = Class.forName("com.android.internal.telephony.SmsApplication");
					Method method = cls.getMethod("getDefaultSmsApplication", Context.class, boolean.class);
					// For a static method, the receiver passed to invoke is ignored; a null
					// component leaves the result empty.
					ComponentName component = (ComponentName) method.invoke(cls, context, false);
					if(component != null) {
						retSmsPkg = component.getPackageName();
					}
				} while (false);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();

			} catch (NoSuchMethodException e) {
				e.printStackTrace();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();

			} catch (IllegalAccessException e) {
				e.printStackTrace();

			} catch (InvocationTargetException e) {
				e.printStackTrace();

			} finally {
				if (retSmsPkg == null) {
					retSmsPkg = "";
				}
			}
		}

		return retSmsPkg;
	}

    public static Intent createChangeDefaultSmsIntent(String pkgName) {
        // Only builds the intent; the caller must start it as an activity before the system acts
        // on it.
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, pkgName);
        return intent;
    }

	/**
	 * 获取默认短信APP 是否是自己
	 */
	public static boolean isSelfDefaultSms(Context context) {
		boolean ret = false;
		String defaultApk = "" ;
		String selfApk = "";
		defaultApk = getDefaultSmsPackage(context);
		selfApk = context.getPackageName();
		Logger.error(LogModule.toulan,"checkDefaultSmsIsSelf Line 78 defaultApk = "+defaultApk + " selfApk = "+selfApk );
		Log.e("cyrero_sms","checkDefaultSmsIsSelf Line 79 defaultApk = "+defaultApk + " selfApk = "+selfApk );
		ret = defaultApk.equals(selfApk);
		return ret;
	}


}
