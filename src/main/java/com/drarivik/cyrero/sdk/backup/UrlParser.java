/*
 * Turns a URL response JSON into a UrlResult: with error 0 it collects key and url pairs from the
 * data array plus an optional secure_key, otherwise it stores the message.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.http.request.StatusInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UrlParser {
	final BackupClient client;

	UrlParser(BackupClient schedulerService) {
		this.client = schedulerService;
	}

	/**
	 * Entries whose key or url is absent or JSON null are skipped. A JSONException is logged, and
	 * the result built so far is returned. Example: data [{"key":"k","url":null}] adds nothing.
	 */
	public StatusInfo parse(String jsonData) {
		UrlResult urls = new UrlResult(this.client);
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			int code = jsonObject.getInt("error");
			urls.setCode(code);

			if (code != 0) {
				urls.setMessage(jsonObject.getString("message"));
			} else {
				JSONArray array = jsonObject.getJSONArray("data");
				if (array != null) {
					for (int n = 0; n < array.length(); n++) {
						JSONObject object = array.getJSONObject(n);
						String key = null;
						if (!object.isNull("key"))
							key = object.getString("key");
						String url =null;
						if (!object.isNull("url"))
							url = object.getString("url");
						if (key != null && url != null)
							urls.addUrl(key, url);
					}
				}
				if (!jsonObject.isNull("secure_key"))
					urls.setSecureKey(jsonObject.getString("secure_key"));
			}
		} catch (JSONException e) {
			if(e != null) {
				Logger.log(LogModule.backup, "BackupTransfer.BackupJsonParser.parseJson " + e.getMessage());
			}
		}
		return urls;
	}
}
