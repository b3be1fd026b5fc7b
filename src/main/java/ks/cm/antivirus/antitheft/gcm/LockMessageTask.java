/*
 * Main-thread follow-up for a successful lock command: applies the command's message through the
 * antitheft controller, stores the intent's msgid and deviceid on the receiver and reports status
 * "1" for the original command code. The identifiers are stored first because the request reads
 * them back from the receiver.
 */
package ks.cm.antivirus.antitheft.gcm;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.antitheft.request.CommandRequest;
import ks.cm.antivirus.antitheft.ui.AntitheftController;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

class LockMessageTask implements Runnable {
	final CommandResultCallback outer;
	final String msg;

	LockMessageTask(CommandResultCallback that, String msg) {
		this.outer = that;
		this.msg = msg;
	}

	@Override
	public void run() {
		AntitheftController.getInstance().applyRemoteConfig(msg);
		outer.receiver.msgId = outer.intent.getStringExtra("msgid");
		outer.receiver.deviceId = outer.intent.getStringExtra("deviceid");
		new CommandRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), outer.cmd, GCMRegistrar.getRegistrationId(MobileDubaApplication
				.getInstance()), outer.receiver.msgId, outer.receiver.deviceId, "1", true).send(null);
	}
}
