/*
 * Reacts to the server's answer for a received antitheft command and dispatches follow-up work by
 * command code. On a successful result, "3001" with a locked result posts LockMessageTask and
 * "3002" with an unlocked result posts UnlockTask. "6001" with a wiped result either reports
 * status "1" and defers locating to LocateResultCallback, or, without active device admin, posts a
 * fallback locate and reports "-1". Every posted task goes to the front of the receiver's main
 * handler queue and reads this callback's intent, command, context and time.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;
import ks.cm.antivirus.antitheft.request.CommandRequest;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.DeviceAdminHelper;

class CommandResultCallback implements AntiTheftCallback {
	/** Context */
	final Context context;
	/** Intent */
	final Intent intent;
	/** cmd */
	final String cmd;
	/**
	 * Timestamp that the locate tasks spawned from this callback pass on to RemoteLocateTask.
	 */
	final long time;
	/** receiver */
	final AntiTheftCommandReceiver receiver;

	CommandResultCallback(AntiTheftCommandReceiver receiver, String cmd, Intent intent, Context context, long time) {
		this.receiver = receiver;
		this.cmd = cmd;
		this.intent = intent;
		this.context = context;
		this.time = time;
	}

	@Override
	public void onResult(String successCmd, HandleResultBean result) {
		// A null or unsuccessful result ends handling with no follow-up and no report.
		if (result != null && result.isSuccess()) {
			if (cmd.equals("3001") && result.isLocked()) {
				// lock
				String m = intent.getStringExtra("msg");
				receiver.mainHandler.postAtFrontOfQueue(new LockMessageTask(this, m));
			} else if (cmd.equals("3002") && !result.isLocked()) {
				// unlock
				receiver.mainHandler.postAtFrontOfQueue(new UnlockTask(this));
			} else if (cmd.equals("6001") && result.isWiped()) {
				// With device admin active, locating waits until the server accepts this status
				// report, through LocateResultCallback and then RemoteLocateRunnable.
				if (new DeviceAdminHelper(context).isActive()) {
					new CommandRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), cmd, GCMRegistrar
							.getRegistrationId(MobileDubaApplication.getInstance()), receiver.msgId, receiver.deviceId, "1",
							true).send(new LocateResultCallback(this));
				} else {
					receiver.mainHandler.postAtFrontOfQueue(new RemoteLocateFallbackTask(this));
					// The intent's identifiers are stored on the receiver before the request is
					// built, because the request reads them back from the receiver.
					receiver.msgId = intent.getStringExtra("msgid");
					receiver.deviceId = intent.getStringExtra("deviceid");
					new CommandRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), cmd, GCMRegistrar
							.getRegistrationId(MobileDubaApplication.getInstance()), receiver.msgId, receiver.deviceId, "-1",
							true).send(null);
				}
			}
		}
	}
}
