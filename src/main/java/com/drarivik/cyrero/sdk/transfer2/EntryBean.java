/*
 * Plain mutable EntryInfo holder; EntryCache builds one from each cursor row's key and value
 * columns.
 */
package com.drarivik.cyrero.sdk.transfer2;

public class EntryBean implements EntryInfo {
	private String key;
	private String value;
	
	@Override
	public String getKey() {
		return key;
	}
	@Override
	public void setKey(String key) {
		this.key = key;
	}
	@Override
	public String getValue() {
		return value;
	}
	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
