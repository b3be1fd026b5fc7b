/*
 * Forwards a login-result broadcast to its page: only an intent whose "result" extra is 0 calls
 * onLoginResult, and a missing extra reads as -1.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginResultReceiver extends BroadcastReceiver{
	
	final ResultPageFragment page;
	LoginResultReceiver(ResultPageFragment page){
		this.page = page;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("result",-1) == 0){
			page.onLoginResult();
		}
	}

}
