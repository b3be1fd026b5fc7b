package com.drarivik.cyrero.sdk.backup;

/**
 * One key-value entry for CloudFileClient.uploadBusiness and downloadBusiness: the transfer id,
 * the entry's key and its value.
 */
public class BusinessParams extends StringHolder {
	private final String key;
	private final String data;

	public BusinessParams(String tid, String key, String data) {
		super(tid);
		this.key = key;
		this.data = data;
	}

	public String getKey() {
		return key;
	}

	public String getData() {
		return data;
	}
}
