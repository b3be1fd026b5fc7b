/*
 * Holds one parsed batch response: on top of the StatusInfo code and message, it collects success
 * and failure strings in parse order and an optional time, which stays null unless ResultParser
 * finds a non-null time field.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.cyrero.sdk.http.request.StatusInfo;

import java.util.ArrayList;
import java.util.List;

class BatchResult extends StatusInfo {

	final BackupClient client;
	private List<String> successes;
	private List<String> failures;
	private String time;

	BatchResult(BackupClient service) {
		this.client = service;
		this.successes = new ArrayList<String>();
		this.failures = new ArrayList<String>();
		this.time = null;
	}

	public void addSuccess(String value) {
		this.successes.add(value);
	}

	public List<String> getSuccesses() {
		return this.successes;
	}

	public void addFailure(String value) {
		this.failures.add(value);
	}

	public void setTime(String value) {
		this.time = value;
	}

	public String getTime() {
		return this.time;
	}
}
