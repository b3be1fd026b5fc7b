/*
 * Calls loginSuccess on the activity only when the intent's result extra is 0; a missing extra
 * reads as -1 and is ignored.
 */
package com.drarivik.cyrero.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录结果的接收的广播
 * 
 */
class LoginResultReceiver extends BroadcastReceiver {

	final BaseCloudDetailActivity activity;

	LoginResultReceiver(BaseCloudDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = intent.getIntExtra("result", -1);
		if (result == 0) {
			activity.loginSuccess();
		}
	}
}
