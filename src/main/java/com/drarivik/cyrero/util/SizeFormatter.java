/*
 * Turns a byte count into a short text in KB, MB or GB, dividing by 1024 until the value drops
 * below 1024 or GB is reached.
 */
package com.drarivik.cyrero.util;

import java.text.DecimalFormat;

public class SizeFormatter {
	/**
	 * 把文件大小转换为动态单位的字符串
	 * 
	 * @param size
	 *            文件大小，单位：byte
	 * @return 格式化后的字符串
	 */
	public static String formatSize(long size) {
		return formatSizeWithPattern(size, "#0.0");
	}

	/**
	 * 把文件大小转换为动态单位的字符串
	 * 
	 * @param size
	 *            文件大小
	 * @param pattern
	 *            格式化格式
	 * @return 格式化后的字符串
	 */
	public static String formatSizeWithPattern(long size, String pattern) {
		// Returns before the pattern is applied, so zero reads 0KB even where "#0.0" would give
		// 0.0KB.
		if (0 == size) {
			return "0KB";
		}

		String unit = null;
		float sz = 0;
		if (size >= 1024) { // >= 1K
			unit = "KB";
			sz = (float) (size / 1024.0);
			if (sz >= 1024) { // >= 1M
				unit = "MB";
				sz /= 1024;
			}

			if (sz >= 1024) {	// >= 1G
				unit = "GB";
				sz /= 1024;
			}

		} else {
			// Below 1 KB the value stays a fraction of a KB; for example, 512 bytes becomes 0.5KB.
			sz = (float) (size / 1024.0);
		}

		DecimalFormat format = new DecimalFormat(pattern);
		StringBuilder result = new StringBuilder(format.format(sz));
		if (null != unit) {
			result.append(unit);
		} else {
			result.append("KB");
		}
		return result.toString();
	}
}
