/*
 * Turns the JSON body of a delete reply into a DeleteResponse bound to the DeleteApi given at
 * construction. parseJson reads the "error" code first: a non-zero code carries only a message,
 * while zero carries the "success" and "fails" string arrays and an optional "time" value. A JSON
 * error is logged, and the partly filled response is still returned rather than null.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.http.request.StatusInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BackupJsonParser {

	final DeleteApi deleteApi;

	/**
	 * @param deleteApi
	 *            DeleteApi对象
	 */
	BackupJsonParser(DeleteApi deleteApi) {
		super();
		this.deleteApi = deleteApi;
	}

	/**
	 * 解析从服务器返回的delete操作的JSON响应内容
	 * 
	 * @param body
	 *            JSON响应内容
	 * @return 删除操作返回的DeleteResponse
	 */
	public StatusInfo parseJson(String body) {
		DeleteResponse response = new DeleteResponse(this.deleteApi);
		try {
			JSONObject jsonRoot = new JSONObject(body);

			// getInt throws when "error" is absent, so such a body reaches the catch before
			// setCode runs.
			final int code = jsonRoot.getInt("error");
			response.setCode(code);
			if (code != 0) {
				final String msg = jsonRoot.getString("message");
				response.setMessage(msg);
			} else {
				final JSONArray keysJson = jsonRoot.getJSONArray("success");
				if (keysJson != null) {
					for (int i = 0; i < keysJson.length(); i++) {
						response.addKey(keysJson.getString(i));
					}
				}
				final JSONArray deletedKeysJson = jsonRoot
						.getJSONArray("fails");
				if (deletedKeysJson != null) {
					for (int i = 0; i < deletedKeysJson.length(); i++) {
						response.addDeletedKey(deletedKeysJson.getString(i));
					}
				}
				// Both a missing key and a JSON null are skipped, so only a real value is stored
				// as the version.
				if (jsonRoot.has("time")
						&& (jsonRoot.get("time") != org.json.JSONObject.NULL)) {
					final String version = jsonRoot.getString("time");
					response.setVersion(version);
				}
			}
		} catch (JSONException jsonException) {
			if (jsonException != null) {
				Logger.error(
						LogModule.delete,
						(new StringBuilder(
								"BackupTransfer.BackupJsonParser.parseJson ")).append(
								jsonException.getMessage()).toString());
			}
		}
		return response;

	}

	// class BackupJsonParser
}
