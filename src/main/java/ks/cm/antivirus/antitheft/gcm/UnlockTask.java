/*
 * Main-thread follow-up for a successful unlock command: stops antitheft through the controller,
 * copies the intent's msgid and deviceid onto the receiver and reports status "1" for the original
 * command. The controller call comes first, so the report is sent only after it returns.
 */
package ks.cm.antivirus.antitheft.gcm;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.antitheft.request.CommandRequest;
import ks.cm.antivirus.antitheft.ui.AntitheftController;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

class UnlockTask implements Runnable {
	final CommandResultCallback outer;

	UnlockTask(CommandResultCallback that) {
		this.outer = that;
	}

	@Override
	public void run() {
		AntitheftController.getInstance().stopAntitheft();
		outer.receiver.msgId = outer.intent.getStringExtra("msgid");
		outer.receiver.deviceId = outer.intent.getStringExtra("deviceid");
		new CommandRequest(GlobalPref.getInstance().getAntiThiefGcmEmail(), outer.cmd, GCMRegistrar.getRegistrationId(MobileDubaApplication
				.getInstance()), outer.receiver.msgId, outer.receiver.deviceId, "1", true).send(null);
	}

}
