/*
 * Key/value contract shared by entry uploads, downloads and the entry cache.
 */
package com.drarivik.cyrero.sdk.transfer2;

public interface EntryInfo {
	String getKey();
	void setKey(String key);
	String getValue();
	void setValue(String name);
}
