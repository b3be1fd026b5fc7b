/*
 * On any broadcast it receives, marks the activity's user-space update as done and lets the
 * activity decide whether to finish.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserSpaceUpdateReceiver extends BroadcastReceiver{
	
	final CMWebViewActivity activity;
	
	UserSpaceUpdateReceiver(CMWebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cleared before finishIfNeed runs, so that call reads the new value.
		activity.mUserSpaceUpdating = false;
		activity.finishIfNeed();
	}

}
