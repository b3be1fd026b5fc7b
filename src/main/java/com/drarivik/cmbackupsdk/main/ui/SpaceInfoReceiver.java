/*
 * Receiver that, on any broadcast it is registered for, reloads the user's space info from config
 * and then refreshes the activity's space display. The reload runs first so the display shows the
 * fresh values.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SpaceInfoReceiver extends BroadcastReceiver{
	final SafeBoxMainActivity activity;
	
	SpaceInfoReceiver (SafeBoxMainActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onReceive(Context context, Intent intent) {
    	activity.getUserSpaceInfoFromConfig();
    	activity.updateSpaceSizeInfo();
    }
}
