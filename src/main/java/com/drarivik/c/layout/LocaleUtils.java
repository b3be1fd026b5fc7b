/*
 * Applies and reads the app's locale. setLocale pushes a LocaleInfo into the resources
 * configuration. isRightToLeft and getCurrentLocale instead read the locale saved in SDK
 * preferences through the engine's context, not the live configuration.
 */
package com.drarivik.c.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.drarivik.cmbackupsdk.EngineFactory;
import com.drarivik.cmbackupsdk.config.SdkPreferences;

import java.util.Locale;

public class LocaleUtils {
	public static void setLocale(LocaleInfo info, Context context) {
		Locale locale = new Locale(info.getLanguage(), info.getCountry());
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		// After the configuration is updated, strings loaded through this Resources object use the
		// new locale.
		conf.locale = locale;
		DisplayMetrics dm = res.getDisplayMetrics();
		res.updateConfiguration(conf, dm);
	}

	public static String getLocaleName(Context context) {
		String name = "";
		Configuration conf = context.getResources().getConfiguration();
		Locale locale = conf.locale;
		// Joins language and country with an underscore: en and US give en_US, and an empty
		// country gives en_.
		name += locale.getLanguage() + "_" + locale.getCountry();
		return name;
	}
	
	public static boolean isRightToLeft(){
		String lang = SdkPreferences.getInstance(EngineFactory.getInstance().getContext()).getLocale(EngineFactory.getInstance().getContext()).getLanguage();
		// The comparison ignores case; Arabic or either Hebrew code gives true.
		if((LocaleInfo.ARABIC.equalsIgnoreCase(lang))||
		   (LocaleInfo.HEBREW.equalsIgnoreCase(lang))||	
		   (LocaleInfo.HEBREW_LEGACY.equalsIgnoreCase(lang))){
			return true;		
		}else{
			return false;
		}

	}
	
	public static Locale getCurrentLocale(){
		LocaleInfo info = SdkPreferences.getInstance(EngineFactory.getInstance().getContext()).getLocale(EngineFactory.getInstance().getContext());
		return new Locale(info.getLanguage(), info.getCountry());
	}
}
