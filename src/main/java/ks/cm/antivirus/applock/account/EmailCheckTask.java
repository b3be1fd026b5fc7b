/*
 * Fetches the signed-in user's profile with a bearer token and reports to the listener whether its
 * email matches the expected address. It runs on a pool thread, calls the inherited retrying
 * request helper and maps each outcome to a listener callback delivered on that same thread.
 */
package ks.cm.antivirus.applock.account;

import com.drarivik.cyrero.sdk.settings.ServerSetting;

import java.util.HashMap;

import org.json.JSONObject;

import ks.cm.antivirus.main.MobileDubaApplication;

public class EmailCheckTask extends JsonHttpClient implements Runnable {
	private String accessToken;
	private EmailCheckListener listener;
	private String email;
	private String url;
		
	public EmailCheckTask(String accessToken, String email, EmailCheckListener listener) {
		this.accessToken = accessToken;
		this.email = email;
		this.listener = listener;
		// The endpoint is resolved here, once per task, not on each retry.
		this.url = ServerSetting.route(MobileDubaApplication.getInstance(), QueryExecutor.userInfoUrl);
	}
	
	@Override
	public void run() {
		try {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", "Bearer " + accessToken);
			// The empty body is never sent for GET; 4xx responses and loss of network arrive as
			// exceptions and end in onError.
			JsonHttpResponse response = request(url, new JSONObject(), "GET", headers);
			if (listener != null) {
				if (response.statusCode == 200) {
					try {
						// A 200 with an empty body leaves body null, so this throws and the inner
						// catch reports onError; a missing field yields an empty string and thus a
						// mismatch.
						String newEmail = response.body.optString("email");
						if (email.equalsIgnoreCase(newEmail)) {
							listener.onSuccess();
						} else {
							listener.onEmailMismatch(email, newEmail);
						}
					} catch (Exception e) {
						listener.onError();
					}
				} else {
					listener.onError();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError();
			}
		}
	}
}
