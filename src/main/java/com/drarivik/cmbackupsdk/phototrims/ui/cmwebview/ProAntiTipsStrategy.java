package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.content.Context;

import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;

/**
 * The "?app=proantitips" page: the anti-theft tips, opened from the anti-theft screens.
 */
public class ProAntiTipsStrategy extends WebTask {

	private Context context;
	private String appName;
	private int enterance;

	public ProAntiTipsStrategy(Context context, String appName, int enterance) {
		this.context = context;
		this.appName = appName;
		this.enterance = enterance;
	}

	@Override
	public String buildMessage() {
		return WebEntry.getAppUrl(context, appName, enterance);
	}

	@Override
	public void execute() {
	}
}
