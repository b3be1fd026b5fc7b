package com.drarivik.user.core.common.util;

import android.content.Context;

import java.util.Locale;

/**
 * Description : 地区工具
 */
public class LocaleUtils {

	/** Fall back to a specific locale. */
	private static final Locale fallbackLocale = null;

	/**
	 * Returns the fallback locale if set, otherwise the locale of the current configuration.
	 */
	public static Locale getLocale(Context context) {

		// fallbackLocale is final and null, so this always returns the configuration locale;
		// context must not be null.
		if (fallbackLocale == null) {
			return context.getResources().getConfiguration().locale;
		}
		else {
			return fallbackLocale;
		}
	}
}
