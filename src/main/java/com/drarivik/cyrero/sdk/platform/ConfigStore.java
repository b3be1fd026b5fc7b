/*
 * Typed key-value storage supplied by the host platform. Each getter takes a fallback value, and
 * removeKeys drops a batch of keys in one call.
 */
package com.drarivik.cyrero.sdk.platform;

import java.util.List;

public interface ConfigStore {
	boolean getBoolean(String key, boolean defValue);
	void putBoolean(String key, boolean value);
	int getInt(String key, int defValue);
	void putInt(String key, int value);
	long getLong(String key, long defValue);
	void putLong(String key, long value);
	String getString(String key, String defValue);
	void putString(String key, String value);
	void removeKeys(List<String> keys);
}
