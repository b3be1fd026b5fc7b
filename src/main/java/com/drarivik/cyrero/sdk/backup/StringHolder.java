/*
 * Wraps one string, set once and returned by getTid.
 */
package com.drarivik.cyrero.sdk.backup;

/**
 * String封装类
 */
public class StringHolder {

	private String value;

	public StringHolder(String value) {
		this.value = value;
	}

	public String getTid() {
		return value;
	}
}
