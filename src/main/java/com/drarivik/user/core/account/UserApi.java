/*
 * Client for the account server: password, Google and Facebook login, profile and quota lookups,
 * and logout. The POST methods build a form that includes the padded device id, the app id and a
 * millisecond timestamp. They add a CRC32 "vc" over a fixed concatenation of values plus the app
 * code, then post through the shared HttpRequester. Each result is reduced to one int, mostly 0
 * for success and negative codes offset by a per-call base for failures. Successful logins and
 * profile reads push the parsed AccountInfo into the caller's AccountState through updateFrom.
 */
package com.drarivik.user.core.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.drarivik.user.callback.Logger;
import com.drarivik.user.core.UserConfig;
import com.drarivik.user.core.common.util.DeviceUtils2;
import com.drarivik.user.core.common.util.PackageUtils;
import com.drarivik.user.core.codec.AesCipher;
import com.drarivik.user.core.http.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {
	
	private Context context = null;
	
	private static final String logoutUrl = HttpRequester.sBaseUrl + "/logout";
	private static final String quickLoginUrl = HttpRequester.sBaseUrl + "/quick/login";
	private static final String loginUrl = HttpRequester.sBaseUrl + "/login";
	private static final String googleOauthUrl = HttpRequester.sBaseUrl + "/auth/google_oauth_callback";
	private static final String facebookOauthUrl = HttpRequester.sBaseUrl + "/auth/facebook_oauth_callback";
	private static final String quotaUrl = HttpRequester.sBaseUrl + "/quota";
	private static final String userInfoUrl = HttpRequester.sBaseUrl + "/user_info";
	private static final String validateEmailUrl = HttpRequester.sBaseUrl + "/validate/email";
	private static final String confirmEmailUrl = HttpRequester.sBaseUrl + "/validate/confirm_email";
	private static final String checkEmailUrl = HttpRequester.sBaseUrl + "/validate/check_email";
	private static final String resetPasswordUrl = HttpRequester.sBaseUrl + "/reset/passwd";
	private static final String resetNicknameUrl = HttpRequester.sBaseUrl + "/reset/nickname";

	private HttpRequester httpClient = null;

	/**
	 * Set only by postAndCheckError, and only when a request using error base -20000 succeeds with
	 * a non-empty "token" in the reply.
	 */
	private String token = null; 
	
	public UserApi(Context context) {	
		this.context = context; 
		this.httpClient = new HttpRequester();
	} 
	
	/**
	 * Performs a GET and returns the pair (status, body). A 200 with a null body yields (-1,
	 * null). Any other status yields (status, null). Exceptions from the client call are not
	 * caught here.
	 */
	public Pair<Integer, byte[]> request(String url) throws IOException {
		Pair<Integer, byte[]> result = Pair.create(-1, (byte[])null);
		ResponseBuffer responseBuffer = new ResponseBuffer();
		int responseCode = httpClient.get(url, responseBuffer);
		if (responseCode == 200) {
			byte[] responseBody = responseBuffer.getContent();
			if (responseBody != null) {
				result = Pair.create(responseCode, responseBody);
			}
		} else {
			result = Pair.create(responseCode, (byte[])null);
		}
		return result;
	}

    /**
     * Posts the user and token to the quota endpoint. On success it appends two longs to the
     * caller's list, total quota first and space left second. The list is only appended to and
     * never cleared, so reusing one shifts the positions. If the list is null, the request still
     * runs but the values are dropped.
     */
    public int fetchQuota(ArrayList<Long> quota, String user, String authtoken) {
        int responseCode = -1;
        String versionCode = String.valueOf(PackageUtils.getVersionCode(context));
        String uuid = DeviceUtils2.getPaddedDeviceId(context);
        String timestamp = Long.toString(System.currentTimeMillis());

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user", user));
        params.add(new BasicNameValuePair("token", authtoken));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("cv", versionCode));
        params.add(new BasicNameValuePair("cnl", UserConfig.appId));
        params.add(new BasicNameValuePair("tstamp", timestamp));
        // Concatenation order is user, token, uuid, versionCode, appId, appCode, timestamp, with
        // no separators. The app code is hashed but never sent as its own field.
        String vc = user + authtoken + uuid + versionCode +
                UserConfig.appId + UserConfig.appCode + timestamp;
        long checksum = DeviceUtils2.crc32(vc.getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(checksum)));

        if (httpClient != null) {
            ResponseBuffer responseBuffer = new ResponseBuffer();
            responseCode = httpClient.postForm(quotaUrl, params, responseBuffer);
            if (responseCode == 200) {
                byte[] responseBody = responseBuffer.getContent();
                if (responseBody != null && responseBody.length > 0) {
                    String str = DeviceUtils2.decodeString(responseBody, "UTF-8");
                    try {
                        JSONObject obj = new JSONObject(str);
                        int errorCode = obj.getInt("error");
                        if (errorCode == 0) {
                            // isNull is true both for a missing key and for an explicit JSON null,
                            // so either case reads as 0.
                            long q = obj.isNull("quota") ? 0 : obj.optLong("quota");
                            long l = obj.isNull("left_size") ? 0 : obj.optLong("left_size");
                            if (quota != null) {
                                quota.add(q);
                                quota.add(l);
                            }
                        } else {
                            // Example: server error 5 gives -10005. HTTP statuses below use the
                            // same base, so a 500 gives -10500.
                            responseCode = -10000 - errorCode;
                        }
                    } catch (JSONException e) {
                        // A 200 with unparsable JSON or no "error" key reports -1 instead of the
                        // HTTP status. An empty 200 body skips parsing and returns 200.
                        responseCode = -1;
                        if (e != null) {
                            Logger.error("userother", "e = " + e.getMessage());
                        }
                    }
                }
            } else {
                if (responseCode > 0) {
                    responseCode = -10000 - responseCode;
                }
            }
        }
        return responseCode;
    }


	/**
	 * Fetches the profile for a user and token. On success it passes the parsed AccountInfo to
	 * webLogin.updateFrom with an empty second argument and the caller's contentType. verifyhash
	 * is sent as "tagx" but is not part of the "vc" checksum. Server and HTTP errors use the
	 * -10000 base, and an empty 200 body returns 200. If ProfileParser fails partway, its leftover
	 * error code is mapped the same way.
	 */
	public int fetchUserInfo(AccountState webLogin, String user, String authtoken,
			int contentType, String verifyhash) throws IOException {
		int responseCode = -1;
		String timestamp = Long.toString(System.currentTimeMillis());
	    String uuid = DeviceUtils2.getPaddedDeviceId(context);
        String versionCode = String.valueOf(PackageUtils.getVersionCode(context));
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user", user));
        params.add(new BasicNameValuePair("token", authtoken));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("cv", versionCode));
        params.add(new BasicNameValuePair("cnl", UserConfig.appId));
        params.add(new BasicNameValuePair("tstamp", timestamp));
        params.add(new BasicNameValuePair("tagx", verifyhash));
        
        String vc = user + authtoken + uuid + versionCode + UserConfig.appId + UserConfig.appCode
        		+ timestamp;
        long checksum = DeviceUtils2.crc32(vc.getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(checksum)));
        
        if (httpClient != null) {
	        ResponseBuffer responseBuffer = new ResponseBuffer();
	        responseCode = httpClient.postForm(userInfoUrl, params, responseBuffer);
	        if (responseCode == 200) {
		        byte[] responseBody = responseBuffer.getContent();
	            if (responseBody != null && responseBody.length > 0) {
		            String str = DeviceUtils2.decodeString(responseBody, "UTF-8");
			        AccountInfo r = (AccountInfo) new ProfileParser(this).parse(str);
			        responseCode = r.getErrorCode();
			        if (responseCode == 0) {
			        	if (webLogin != null) {
			        		// Sets the result's token field to the user argument before it reaches
			        		// updateFrom.
			        		r.setToken(user);
			        		webLogin.updateFrom(r, "", null, contentType);
			        	}
			        } else {
			        	responseCode = -10000 - responseCode;
			        }
	            }
	        } else {
		        if (responseCode > 0) {
		            responseCode = -10000 - responseCode;
		        }
	        }
        }
        return responseCode;
	}

	/**
	 * Password login. The password is replaced by AesCipher.encrypt of (user plus app code, user,
	 * password), and pwdenc tells the server which form was sent. The reply is read with
	 * ProfileParser. On success updateFrom receives the user and 6 as its last argument. Server
	 * and HTTP errors use the -10000 base and are logged. An empty 200 body is logged and returns
	 * 200.
	 */
	public int login(AccountState webLogin, String user, String password) throws IOException {
		int responseCode = -1;
        String pwdenc = "1";
		try {
	        // If encrypt throws, this assignment never happens, so the plain password is sent with
	        // pwdenc "0".
	        password = AesCipher.encrypt(user + UserConfig.appCode, user, password);
        } catch (Exception e) {
        	pwdenc = "0";
        }
        
        String uuid = DeviceUtils2.getPaddedDeviceId(context);
        String timestamp = Long.toString(System.currentTimeMillis());
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("user", user));
        params.add(new BasicNameValuePair("pwdenc", pwdenc));
        params.add(new BasicNameValuePair("pwd", password));
        params.add(new BasicNameValuePair("cnl", UserConfig.appId));
        params.add(new BasicNameValuePair("tstamp", timestamp));
        // The checksum covers the value actually sent as "pwd", encrypted or not, in the order
        // uuid, user, pwdenc, pwd, appId, appCode, timestamp.
        String vc = uuid + user + pwdenc + password +
        		UserConfig.appId + UserConfig.appCode + timestamp;
        long checksum = DeviceUtils2.crc32(vc.getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(checksum)));

        if (httpClient != null) {
            ResponseBuffer responseBuffer = new ResponseBuffer();
            responseCode = httpClient.postForm(loginUrl, params, responseBuffer);
            if (responseCode == 200) {
                byte[] responseBody = responseBuffer.getContent();
                if (responseBody != null && responseBody.length > 0) {
                    String str = DeviceUtils2.decodeString(responseBody, "UTF-8");
                    AccountInfo r = (AccountInfo) new ProfileParser(this).parse(str);
                    responseCode = r.getErrorCode();
                    if (responseCode == 0) {
                        if (webLogin != null) {
                            r.setToken(user);
                            webLogin.updateFrom(r, user, null, 6);
                        }
                    } else {
                        responseCode = -10000 - responseCode;
                        Logger.error("login", "self resultCode = " + responseCode);
                    }
                } else {
                    Logger.error("login", "self responseBody==null ");
                }
            } else {
                Logger.error("login", "http resultCode = " + responseCode);
                if (responseCode > 0) {
                    responseCode = -10000 - responseCode;
                }
            }
        }
        return responseCode;
    }

	/**
	 * Exchanges a Google token for an account. The reply goes through LoginParser, and on success
	 * updateFrom receives the email and 1 as its last argument. Server and HTTP errors use the
	 * -11000 base, so server error 2 gives -11002 and HTTP 503 gives -11503. An empty 200 body is
	 * logged and returns 200.
	 */
	public int loginWithGoogle(AccountState webLogin, String email, String token) throws IOException {
		int responseCode = -1;
		String uuid = DeviceUtils2.getPaddedDeviceId(context);
		String timestamp = Long.toString(System.currentTimeMillis());
        // Concatenating a null string would put "null" into the checksum, so a null or empty email
        // is normalized to "" for both the form and "vc".
        if (TextUtils.isEmpty(email)) { 
        	email = "";
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("cnl", UserConfig.appId));
        params.add(new BasicNameValuePair("tstamp", timestamp));
        String vc = token + uuid + email + UserConfig.appId +
        		UserConfig.appCode + timestamp;
        long checksum = DeviceUtils2.crc32(vc.getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(checksum)));
        if (httpClient != null) {
        	ResponseBuffer responseBuffer = new ResponseBuffer();
	        responseCode = httpClient.postForm(googleOauthUrl, params, responseBuffer);
	        if (responseCode == 200) {
		        Logger.debug("login", "http resultCode = " + responseCode);
		        byte[] responseBody = responseBuffer.getContent();
	            if (responseBody != null && responseBody.length > 0) {
		            String str = DeviceUtils2.decodeString(responseBody, "UTF-8");
			        AccountInfo r = (AccountInfo) new LoginParser(this).parse(str);
		
			        responseCode = r.getErrorCode();
			        if (responseCode == 0) {
			        	if (webLogin != null) {
				        	webLogin.updateFrom(r, email, null, 1);
			        	}
			        } else {
			        	responseCode = -11000 - responseCode;
				        Logger.error("login", "self resultCode = " + responseCode);
			        }
	            } else {
	            	Logger.error("login", "responseBogy == null" );
	            }
	        } else {
		        Logger.error("login", "http resultCode = " + responseCode);
		        if (responseCode > 0) {
		            responseCode = -11000 - responseCode;
		        }
	        }
        }
        return responseCode;
	}

	/**
	 * Exchanges a Facebook token for an account. Only the token, uuid, app id and timestamp are
	 * sent and checksummed; email and nickname go only to updateFrom, with 2 as its last argument.
	 * Errors use the -11000 base, as in the Google path.
	 */
	public int loginWithFacebook(AccountState webLogin, String email, String token,
			String nickname) throws IOException {
		int responseCode = -1;
		String uuid = DeviceUtils2.getPaddedDeviceId(context);
		String timestamp = Long.toString(System.currentTimeMillis());
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("cnl", UserConfig.appId));
        params.add(new BasicNameValuePair("tstamp", timestamp));
        String vc = token + uuid + UserConfig.appId + UserConfig.appCode + timestamp;
        long checksum = DeviceUtils2.crc32(vc.getBytes());
        params.add(new BasicNameValuePair("vc", Long.toString(checksum)));
        if (httpClient != null) {
        	ResponseBuffer responseBuffer = new ResponseBuffer();
	        responseCode = httpClient.postForm(facebookOauthUrl, params, responseBuffer);
	        if (responseCode == 200) {
		        Logger.debug("login", "http resultCode = " + responseCode);
		        byte[] responseBody = responseBuffer.getContent();
	            if (responseBody != null && responseBody.length > 0) {
		            String str = DeviceUtils2.decodeString(responseBody, "UTF-8");
			        AccountInfo r = (AccountInfo) new LoginParser(this).parse(str);
			        responseCode = r.getErrorCode();
			        if (responseCode == 0) {
				        Logger.debug("login", "self resultCode = " + responseCode);
			        	if (!TextUtils.isEmpty(r.getAvatarUrl())) {
                            nickname = r.getAvatarUrl();
                        }
                        if (webLogin != null) {
				        	webLogin.updateFrom(r, email, nickname, 2);
			        	}
			        } else {
			        	responseCode = -11000 - responseCode;
				        Logger.error("login", "self resultCode = " + responseCode);
			        }
	            } else {
		            Logger.error("login", "responseBody==null" );
	            }
	        } else {
		        Logger.error("login", "http resultCode = " + responseCode);
		        if (responseCode > 0) {
		            responseCode = -11000 - responseCode;
		        }
	        }
        }
        return responseCode;
	}

	/**
	 * Shared POST-and-parse step for simple calls. It returns 0 on success and errorBase minus a
	 * nonzero server error; logout's -30000 base turns error 4 into -30004. It returns -1 for any
	 * non-200 status, an empty body or unparsable JSON. Unlike the other methods, HTTP statuses
	 * are not folded into the code.
	 */
	private int postAndCheckError(String url, 
			List<BasicNameValuePair> params, int errorBase) {
		int errorCode = -1;
		ResponseBuffer responseBuffer = new ResponseBuffer();
		int responseCode = httpClient.postForm(url, params, responseBuffer);
		if (responseCode == 200) {
		    byte[] responseBody = responseBuffer.getContent();
		    if (responseBody != null && responseBody.length != 0) {
		        String str = DeviceUtils2.decodeString(responseBody, "UTF-8");
		        try {
		            JSONObject obj = new JSONObject(str);
		            errorCode = obj.getInt("error");
		            // 此错误基数的请求成功时返回新的 token
		            if (errorBase == -20000 && errorCode == 0) {
		                // getString throws if "token" is missing. The catch only logs, so the
		                // method still returns the 0 already read from "error".
		                String newToken = obj.getString("token");
		                if (!TextUtils.isEmpty(newToken)) {
		                    this.token = newToken;
		                }
		            }
		            if (errorCode != 0) {
		                errorCode = errorBase - errorCode;
		            }
		        } catch (JSONException e) {
		            Logger.error("alone", "e = " + e.getMessage());
		        }
		    }
		}
		return errorCode;
	}
	
	/**
	 * Signs the user out through postAndCheckError with base -30000. Because that base is not
	 * -20000, the stored token field is never changed by this call. The checksum order is uuid,
	 * user, token, appId, appCode, timestamp.
	 */
	public int logout(String user, String authtoken) {
		int errorCode = -1; 
		String uuid = DeviceUtils2.getPaddedDeviceId(context);
	    String timestamp = Long.toString(System.currentTimeMillis());
	    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	    params.add(new BasicNameValuePair("uuid", uuid));
	    params.add(new BasicNameValuePair("user", user));
	    params.add(new BasicNameValuePair("token", authtoken));
	    params.add(new BasicNameValuePair("cnl", UserConfig.appId));
	    params.add(new BasicNameValuePair("tstamp", timestamp));
	    String vc = uuid + user + authtoken + UserConfig.appId + UserConfig.appCode
	    		+ timestamp;
	    long checksum = DeviceUtils2.crc32(vc.getBytes());
	    params.add(new BasicNameValuePair("vc", Long.toString(checksum)));
	    errorCode =  postAndCheckError(logoutUrl, params, -30000);
		
		return errorCode;
	}

}
