/*
 * Static string checks; isEmpty is true for null or zero-length strings.
 */
package com.drarivik.user.core.common.util;

import android.text.TextUtils;

/**
 * Description : 字符工具
 */
public class StringUtils {
	
	private static final StringUtils INSTANCE = new StringUtils();

	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		
		return TextUtils.isEmpty(str);
	}
}
