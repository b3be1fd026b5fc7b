/*
 * Holds a context and its own HttpRequester, which the constructor creates. It also keeps two
 * endpoint URLs, each formed by appending a path to HttpRequester's base URL.
 */
package com.drarivik.user.core.account;

import android.content.Context;

import com.drarivik.user.core.http.HttpRequester;

public class BackupApi {

	private static final String checkUserUrl = HttpRequester.sBaseUrl + "/check_user";

	private static final String backupVersionsUrl = HttpRequester.sBaseUrl + "/backup-versions";

	private Context context = null;

	private HttpRequester httpClient = null;

	public BackupApi(Context context) {
		this.context = context;
		this.httpClient = new HttpRequester();
	}
}
