/*
 * Parses a login reply into an AccountInfo, returned as an ApiResult. A nonzero "error" records
 * only "message". A zero error requires the "token" and "user" keys, then copies each optional key
 * into its AccountInfo setter when the key is present and not JSON null. Any JSONException ends
 * filling and is logged: a missing required key, or a non-boolean "quota_changed" or
 * "is_new_user", counts. Callers then get a partly filled object holding whatever error code was
 * set before the failure.
 */
package com.drarivik.user.core.account;

import com.drarivik.user.callback.Logger;
import com.drarivik.user.core.b.model.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

class LoginParser {
	
	final UserApi owner;

	LoginParser(UserApi owner) {
		this.owner = owner;
	}

	public ApiResult parse(String json) {
		// Created as AccountInfo because the casts below, and the callers in UserApi, cast the
		// returned ApiResult back to that type.
		ApiResult r = new AccountInfo();
		try {
			JSONObject obj = new JSONObject(json);
			int errorCode = obj.getInt("error");
			r.setErrorCode(errorCode);
			if (errorCode != 0) {
				r.setMessage(obj.getString("message"));
			} else {
				((AccountInfo)r).setUserName(obj.getString("token"));
				((AccountInfo)r).setToken(obj.getString("user"));
			    if (!obj.isNull("avatar_url")) {
				((AccountInfo)r).setAvatarUrl(obj.optString("avatar_url", null));
			}
				if (!obj.isNull("nickname")) {
					((AccountInfo)r).setNickname(obj.optString("nickname", null));
				}
				if (!obj.isNull("email")) {
					((AccountInfo)r).setUid(obj.optString("email", null));
			}
				if (!obj.isNull("email_validated")) {
					((AccountInfo)r).setProductType(obj.optInt("email_validated", 0));
				}
				if (!obj.isNull("quota")) {
					((AccountInfo)r).setExpireTime(obj.optLong("quota"));
			}
				if (!obj.isNull("left_size")) {
					((AccountInfo)r).setRenewTime(obj.optLong("left_size"));
			}
				if (!obj.isNull("secure_key")) {
					((AccountInfo)r).setOrderId(obj.optString("secure_key", null));
			}
				if (!obj.isNull("quota_changed")) {
					((AccountInfo)r).setAutoRenew(obj.getBoolean("quota_changed"));
			}
				if (!obj.isNull("old_quota")) {
					((AccountInfo)r).setQuotaSize(obj.getLong("old_quota"));
			}
				if (!obj.isNull("is_new_user")) {
					((AccountInfo)r).setCancelled(obj.getBoolean("is_new_user"));
				}
			}
		} catch (JSONException e) { 
			if (e != null) {	
				Logger.error("login", "e =" + e.getMessage());
			}
		}
		return r;
	}
}
