/*
 * Holds login and device details read once from CmbSdkPrefs and WebEntry in the constructor, later
 * sent to the page as the six arguments of onGetToken. The values don't change after construction.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.content.Context;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;

public class TokenParams {
	private String userName;
	private String userEmail;
	private String deviceId;
	private String loginType;
	private String appVersion;
	private String pageIndex;

	public TokenParams(Context context, int pageIndex) {
		CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
		userName = prefs.getPhototrimToken();
		userEmail = prefs.getPhototrimAccountName();
		// Account type codes 1, 2 and 6 map to fixed names; every other code becomes "other".
		switch (prefs.getPhototrimAccountType()) {
		case 1:
			loginType = "google";
			break;
		case 2:
			loginType = "fackbook";
			break;
		case 6:
			loginType = "inner";
			break;
		default:
			loginType = "other";
			break;
		}
		// deviceId holds WebEntry.getChannel() and appVersion holds WebEntry.getDeviceId(context),
		// and the getters return them as assigned.
		deviceId = WebEntry.getChannel();
		appVersion = WebEntry.getDeviceId(context);
		// Stored as decimal text, e.g. 2 becomes "2".
		this.pageIndex = String.valueOf(pageIndex);
	}

	public String getLoginType() {
		return loginType;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public String getUserName() {
		return userName;
	}

	public String getAppVersion() {
		return appVersion;
	}

}
