package com.drarivik.cyrero.sdk.backup;

import com.drarivik.cyrero.sdk.http.request.StatusInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A reply that hands out upload URLs, one per key, with the secure key the files are encrypted
 * with before upload.
 */
class UrlResult extends StatusInfo {
	final BackupClient client;
	private Map<String, String> urls = new HashMap<String, String>();
	private String secureKey = null;

	UrlResult(BackupClient client) {
		this.client = client;
	}

	public void addUrl(String key, String url) {
		this.urls.put(key, url);
	}

	public Map<String, String> getUrls() {
		return this.urls;
	}

	public void setSecureKey(String secureKey) {
		this.secureKey = secureKey;
	}

	public String getSecureKey() {
		return this.secureKey;
	}
}
