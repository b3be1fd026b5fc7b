/*
 * Final step of the wipe flow when device admin is active: it reaches the original
 * CommandResultCallback through LocateResultCallback, copies the intent's msgid and deviceid onto
 * the receiver, reports status "1" for the command, then starts a RemoteLocateTask with the stored
 * context and time.
 */
package ks.cm.antivirus.antitheft.gcm;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.antitheft.RemoteLocateTask;
import ks.cm.antivirus.antitheft.request.CommandRequest;
import ks.cm.antivirus.antitheft.report.WipeSource;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

class RemoteLocateRunnable implements Runnable {
	final LocateResultCallback outer;

	RemoteLocateRunnable(LocateResultCallback that) {
		this.outer = that;
	}

	@Override
	public void run() {
		// Stored first because the request reads the identifiers back from the receiver.
		outer.outer.receiver.msgId = outer.outer.intent.getStringExtra("msgid");
		outer.outer.receiver.deviceId = outer.outer.intent.getStringExtra("deviceid");
		new CommandRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), outer.outer.cmd, GCMRegistrar
				.getRegistrationId(MobileDubaApplication.getInstance()), outer.outer.receiver.msgId,
				outer.outer.receiver.deviceId, "1", true).send(null);
		new RemoteLocateTask(outer.outer.context).execute(WipeSource.Remote, outer.outer.time);
	}
}
