/*
 * Wraps one named, private SharedPreferences file. Each getter returns the caller's default if the
 * read throws, for example when the key holds a value of another type. Each setter opens its own
 * editor, writes one key and saves it at once.
 */
package com.drarivik.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferenceHelper {

	private SharedPreferences preferences = null;
	private String name = null;

	public PreferenceHelper(String name, Context context) {
		open(name,context,Context.MODE_PRIVATE);
	}

	private void open(String name, Context context, int mode) {
		this.preferences = context.getSharedPreferences(name,
				mode);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getLong(String name, long defaultValue) {
		long value;
		try {
			// SharedPreferences throws ClassCastException when the stored value has another type;
			// the catch turns that into the default.
			value = preferences.getLong(name, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
		}

		return value;
	}

	public int getInt(String name, int defaultValue) {
		int value;
		try {
			value = preferences.getInt(name, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
		}

		return value;
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		boolean value;
		try {
			value = preferences.getBoolean(name, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
		}

		return value;
	}

	public String getString(String name, String defaultValue) {
		String value;
		try {
			value = preferences.getString(name, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * Each put opens a new editor, so writing several keys means several separate saves.
	 */
	public void putLong(String name, long value) {

		SharedPreferences.Editor editor = preferences.edit();

		editor.putLong(name, value);

		saveEditor(editor);
	}

	public void putInt(String name, int value) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(name, value);

		saveEditor(editor);
	}

	public void putBoolean(String name, boolean value) {

		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(name, value);

		saveEditor(editor);

	}

	public void putString(String name, String value) {

		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(name, value);

		saveEditor(editor);
	}

	private void saveEditor(SharedPreferences.Editor editor) {
		// apply saves in the background and exists from API level 9; older devices use commit,
		// which writes synchronously.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
}
