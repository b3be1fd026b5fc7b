/*
 * Broadcast receiver that notifies the defend manager that a broadcast arrived, then passes the
 * intent and itself to the anti-theft host actions, if an instance is available.
 */
package ks.cm.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.support.HostActions;

public class SmsFilterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DefendManager.getInstance().onBroadcastReceived();
        // The holder can return null, so the hand-off is skipped in that case and only the defend
        // manager hears of the broadcast.
        HostActions hostActions = AntiTheftServiceHolder.getInstance();
        if (hostActions != null) {
            hostActions.registerReceiver(intent, this);
        }
	}

}
