/*
 * Registers a new user by posting a form to the server's /reg endpoint and reducing the reply to
 * one int. The password is AES-encrypted before sending, and the form carries a CRC32 check value
 * over its fields. A nonempty 200 reply body goes to RegisterResponseParser, which reads the
 * server's error code.
 */
package com.drarivik.user.core.account;

import android.content.Context;

import com.drarivik.user.callback.Logger;
import com.drarivik.user.core.UserConfig;
import com.drarivik.user.core.codec.AesCipher;
import com.drarivik.user.core.http.HttpRequester;
import com.drarivik.user.core.b.model.ApiResult;
import com.drarivik.user.core.common.util.DeviceUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RegistrationClient {
	private static final String regUrl = HttpRequester.sBaseUrl + "/reg";
	private static final String avatarApplyUrl = HttpRequester.sBaseUrl + "/avatar/apply";
	private static final String avatarSuccessUrl = HttpRequester.sBaseUrl + "/avatar/success";
	
	private Context context = null;
	private HttpRequester client = null;
	
	public RegistrationClient(Context ctx) {
		context = ctx;
		client = new HttpRequester();
	}
	
	public int register(final String strUser, String strPwd, final String strNickname) {
		boolean enc = true;
		try {
			// The AES key is the user name joined with UserConfig.appCode, and the IV comes from
			// the user name itself; pwdenc is sent as "1" while enc stays true.
			strPwd = AesCipher.encrypt(strUser + UserConfig.appCode, strUser, strPwd);
		} catch (Exception e) {
			enc = false;
		}
		
		String strUUID = DeviceUtils2.getPaddedDeviceId(context);
		String sTime = Long.toString(System.currentTimeMillis());
		String sPwdEnc = enc ? "1" : "0";
		List<BasicNameValuePair> parameter = new ArrayList<BasicNameValuePair>();

		parameter.add(new BasicNameValuePair("uuid", strUUID));
		parameter.add(new BasicNameValuePair("user", strUser));
		parameter.add(new BasicNameValuePair("nickname", strNickname));
		parameter.add(new BasicNameValuePair("pwdenc", sPwdEnc));
		parameter.add(new BasicNameValuePair("pwd", strPwd));
		parameter.add(new BasicNameValuePair("cnl", UserConfig.appId));
		parameter.add(new BasicNameValuePair("tstamp", sTime));

		// vc is the CRC32 of these values concatenated in this fixed order, with appCode included
		// even though it is never sent as a parameter; any change in order or content changes vc.
		StringBuilder sb = new StringBuilder();
		sb.append(strUUID);
		sb.append(strUser);
		sb.append(strNickname);
		sb.append(sPwdEnc);
		sb.append(strPwd);
		sb.append(UserConfig.appId);
		sb.append(UserConfig.appCode);
		sb.append(sTime);

		long vc = DeviceUtils2.crc32(sb.toString().getBytes());
		parameter.add(new BasicNameValuePair("vc", Long.toString(vc)));

		// Return codes: -1 if there is no HttpRequester; 0 on server success; -12000 minus a
		// nonzero server error (error 3 gives -12003); -12000 minus a positive non-200 status (404
		// gives -12404); nonpositive postForm results pass through; a 200 with an empty body
		// returns 200.
		int result = -1;

		if (client != null) {
			ResponseBuffer rb = new ResponseBuffer();
			result = client.postForm(regUrl, parameter, rb);
			if (result == 200) {
				byte[] ret = rb.getContent();
				if (ret != null && ret.length > 0) {
					String data = DeviceUtils2.decodeString(ret, "UTF-8");
					ApiResult res = new RegisterResponseParser(this).parseResponse(data);
					result = res.getErrorCode();
					if (res.getErrorCode() != 0) {
						result = -12000 - res.getErrorCode();
						Logger.debug("regist", "self resultCode = " + result);
					}
				}
			} else {
				Logger.debug("regist", "resultCode = " + result);
				if (result > 0) {
					result = -12000 - result;
				}
			}
		} else {
			Logger.debug("regist", "mNetUtils == null");
		}

		return result;
	}
}
