/*
 * Parses "yyyy-MM-dd HH:mm:ss" text in the default time zone into epoch milliseconds, and returns
 * -1 for null or unparsable input.
 */
package com.drarivik.cyrero.sdk.user;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateParser {
	@SuppressLint("SimpleDateFormat")
	public static long parseTimestamp(String date) {
		long ts = -1;
		try {
			// A new formatter is built on each call, so no SimpleDateFormat instance is shared
			// between threads.
			DateFormat inputFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ts = inputFmt.parse(date).getTime();
		} catch (Exception ignored) {
		}
		return ts;
	}
}
