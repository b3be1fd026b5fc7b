/*
 * WebTask whose message is the app URL from WebEntry.getAppUrl for the given text and mode, and
 * whose execute shows CloudFirstDialog the first time it runs while the network is available.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.content.Context;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.CloudFirstDialog;

public class SharePromptTask extends WebTask {

	private Context context;
	private String text;
	private int mode;

	public SharePromptTask(Context context, String text, int mode) {
		this.context = context;
		this.text = text;
		this.mode = mode;
	}

	@Override
	public String buildMessage() {

		return WebEntry.getAppUrl(context,text,this.mode);
	}

	@Override
	public void execute() {
		if (NetworkUtil.isNetworkAvailable(context)){
			 
			CmbSdkPrefs prefs = CmbSdkPrefs.getInstance();
			if (prefs.isPhototrimFirstInCmcloud()){
				// The flag is cleared before the dialog is shown, so later calls skip it; offline
				// calls leave it set for a later try.
				prefs.setPhototrimFirstInCmcloud(false);
				new CloudFirstDialog(context).show();
				
			}
		}
	}

}
