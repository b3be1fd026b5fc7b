/*
 * Turns the body of a registration response into an ApiResult holding the server's error code and,
 * when that code is nonzero, its message.
 */
package com.drarivik.user.core.account;

import com.drarivik.user.callback.Logger;
import com.drarivik.user.core.b.model.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseParser {
	final RegistrationClient owner;

	RegisterResponseParser(RegistrationClient client) {
		super();
		owner = client;
	}

	public ApiResult parseResponse(String data) {
		ApiResult result = new ApiResult();
		// If the body is not JSON or lacks "error", nothing is set and the ApiResult keeps its
		// defaults; a missing "message" after a nonzero error leaves the code set but no message.
		try {
			JSONObject res = new JSONObject(data);
			int error = res.getInt("error");
			result.setErrorCode(error);
			if (error != 0) {
				String message = res.getString("message");
				result.setMessage(message);
			}
		} catch (JSONException e) {
			if (e != null) {
				Logger.debug("regist", "e= " + e.getMessage());
			}
		}
		return result;
	}
}
