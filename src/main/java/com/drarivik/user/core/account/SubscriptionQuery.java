/*
 * Asks the server for the user's subscription through the /payment/status endpoint and writes the
 * answer into a caller-supplied QuotaInfo. querySubscription builds a signed form on each attempt
 * and posts it. On a JSON reply with error 0 it hands the object to fillSubscription, which maps
 * the product id with parseProductCode and reads sizes with optLongField. For a good reply,
 * quotaInfo is the only output; the return value singles out server error codes only.
 */
package com.drarivik.user.core.account;

import android.content.Context;

import com.drarivik.user.callback.Logger;
import com.drarivik.user.core.UserConfig;
import com.drarivik.user.core.http.HttpRequester;
import com.drarivik.user.core.common.util.DeviceUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionQuery {
	private static final String statusUrl = HttpRequester.sBaseUrl
			+ "/payment/status";
	private Context context = null;
	private HttpRequester client = null;

	public SubscriptionQuery(Context ctx) {
		context = ctx;
		client = new HttpRequester();
	}

	public int querySubscription(String strUser, String strToken,
			QuotaInfo quotaInfo) {
		// Up to three attempts are made; an unreachable network uses one up at once with no wait,
		// so with no connection the loop ends after three quick checks and returns -1.
		final int retryCount = 3;

		for (int r = 0; r < retryCount; r++) {
			if (!HttpRequester.isInternetReachable(context)) {
				continue;
			}

			List<BasicNameValuePair> parameter = new ArrayList<BasicNameValuePair>();

			// The UUID and timestamp are rebuilt on every attempt, so each retry carries a fresh
			// vc.
			String strUUID = DeviceUtils2.getPaddedDeviceId(context);
			String sTime = Long.toString(System.currentTimeMillis());

			parameter.add(new BasicNameValuePair("user", strUser));
			parameter.add(new BasicNameValuePair("token", strToken));
			parameter.add(new BasicNameValuePair("uuid", strUUID));
			parameter.add(new BasicNameValuePair("cnl", UserConfig.appId));
			parameter.add(new BasicNameValuePair("tstamp", sTime));

			// Check value: CRC32 over user, token, uuid, appId, appCode and timestamp in this
			// order; appCode is hashed but not sent.
			StringBuilder sb = new StringBuilder();
			sb.append(strUser);
			sb.append(strToken);
			sb.append(strUUID);
			sb.append(UserConfig.appId);
			sb.append(UserConfig.appCode);
			sb.append(sTime);
			long vc = DeviceUtils2.crc32(sb.toString().getBytes());
			parameter.add(new BasicNameValuePair("vc", Long.toString(vc)));

			int result = -1;
			ResponseBuffer rb = new ResponseBuffer();

			result = client.postForm(statusUrl, parameter, rb);
			if (result == 200) {
				byte[] ret = rb.getContent();
				if (ret != null && ret.length > 0) {
					String data = DeviceUtils2.decodeString(ret, "UTF-8");
					try {
						JSONObject res = new JSONObject(data);
						int error = res.getInt("error");
						// Error 0 fills quotaInfo and still returns -1; a nonzero error e returns
						// -28000 - e, so 5 gives -28005.
						if (error == 0) {
							fillSubscription(res, quotaInfo);
							return -1;
						} else {
							Logger.info("pay", "query subscription cm server error code = " + error);
							return -28000 - error;
						}
					} catch (JSONException e) {
						if (e != null) {
							Logger.info("pay", "query subscription cm server JSONException " + e.getMessage());
							return -1;
						}
					}
				}
				// Any 200 ends the loop here, even when the body is empty.
				return -1;
			} else {
				Logger.info("pay", "query subscription cm server result code = " + result);
			}
			// Need to retry
			if (result == -2 || result == -6 || result == -5 || result == -8
					|| result == -7) {
				// Only these five postForm results lead to another attempt; any other non-200
				// result returns -1 at once.
				continue;
			} else {
				return -1;
			}
		}

		return -1;
	}

	private void fillSubscription(JSONObject res, QuotaInfo quotaInfo)
			throws JSONException {
		// productid is required: if it is absent, getString throws before anything is set, while a
		// bad quota or left_size throws after the type is already written.
		quotaInfo.setType(parseProductCode(res.getString("productid")));
		quotaInfo.setQuota(optLongField(res, "quota"));
		quotaInfo.setLeftSize(optLongField(res, "left_size"));
	}

	/**
	 * Maps the five known product codes to 1 through 5 in the order tested; any other value, null
	 * included, gives 0.
	 */
	private int parseProductCode(String code) {
		int result = 0;
		if ("t20G".equals(code)) {
			result = 1;
		} else if ("t50G".equals(code)) {
			result = 2;
		} else if ("t100G".equals(code)) {
			result = 3;
		} else if ("t500G399".equals(code)) {
			result = 4;
		} else if ("t1TB599".equals(code)) {
			result = 5;
		}

		return result;
	}

	private long optLongField(JSONObject obj, String field) throws JSONException {
		// A missing or JSON-null field reads as 0L; a present non-numeric value still throws.
		return obj.isNull(field) ? 0L : obj.getLong(field);
	}
}
