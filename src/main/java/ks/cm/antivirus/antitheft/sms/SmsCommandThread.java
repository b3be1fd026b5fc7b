package ks.cm.antivirus.antitheft.sms;

import android.content.Context;
import android.net.Uri;

import ks.cm.antivirus.antitheft.RemoteLocateTask;
import ks.cm.antivirus.antitheft.report.WipeSource;
import ks.cm.antivirus.antitheft.ui.AntitheftController;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Carries out one valid SMS command away from the receiver's thread. Locate answers by SMS once a
 * fix or the one-minute timeout arrives (SmsCtrl.LocationReceiver); the other commands are
 * reported to the server.
 */
class SmsCommandThread extends Thread {
	final SmsCtrl ctrl;
	final SmsCommand cmd;

	SmsCommandThread(SmsCtrl ctrl, SmsCommand cmd) {
		this.ctrl = ctrl;
		this.cmd = cmd;
	}

	@Override
	public void run() {
		final Context context = MobileDubaApplication.getInstance();
		if ("locate#".equals(cmd.command)) {
			final Uri uri = SmsCtrl.buildLocateUri(cmd.sender, cmd.pattern);
			SmsCtrl.handler.post(new Runnable() {
				@Override
				public void run() {
					SmsCtrl.requestLocationUpdates(context, uri);
					SmsCtrl.scheduleTimeout(context, uri);
				}
			});
		} else if ("yell#".equals(cmd.command)) {
			AntitheftController.getInstance().startScream();
			SmsCtrl.scheduleDelayedReport("2001");
		} else if ("wipe#".equals(cmd.command)) {
			new RemoteLocateTask(context).execute(WipeSource.SMS, cmd.receiveTime);
		} else if ("lock#".equals(cmd.command)) {
			SmsCtrl.handler.post(new Runnable() {
				@Override
				public void run() {
					// Lock mode 2: the pattern lock, set off by SMS, showing the sender's number.
					GlobalPref.getInstance().setAntitheftLockFlag(2);
					AntitheftController.getInstance().sendCommand(cmd.sender);
					AntitheftController.getInstance().applyConfig(null);
				}
			});
			SmsCtrl.scheduleDelayedReport("3001");
		} else if ("unlock#".equals(cmd.command)) {
			SmsCtrl.handler.post(new Runnable() {
				@Override
				public void run() {
					AntitheftController.getInstance().stopAntitheft();
				}
			});
			SmsCtrl.scheduleDelayedReport("3002");
		}
	}
}
