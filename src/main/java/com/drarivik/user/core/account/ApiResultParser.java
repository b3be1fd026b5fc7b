/*
 * Turns a server JSON reply into an ApiResult. "error" sets the code, and "message" is read only
 * when that code is nonzero. Any JSON failure is printed, and the partly filled result is still
 * returned.
 */
package com.drarivik.user.core.account;

import com.drarivik.user.core.b.model.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

class ApiResultParser {
	
	final RecoverApi owner;

	ApiResultParser(RecoverApi owner) {
		this.owner = owner;
	}

	public ApiResult parse(String json) {
		ApiResult r = new ApiResult();
		try {
			JSONObject obj = new JSONObject(json);
			int errorCode = obj.getInt("error");
			r.setErrorCode(errorCode);
			if (errorCode != 0) {
				r.setMessage(obj.getString("message"));
			}
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return r;
	}
}
