/*
 * Wraps a remote configuration string in a Runnable so it can be posted to a handler and later
 * applied through the antitheft controller singleton.
 */
package ks.cm.antivirus.antitheft.gcm;

import ks.cm.antivirus.antitheft.ui.AntitheftController;

class ApplyConfigTask implements Runnable {
	final AntiTheftCommandReceiver receiver;
	final String msg;

	ApplyConfigTask(AntiTheftCommandReceiver that, String msg) {
		this.receiver = that;
		this.msg = msg;
	}

	@Override
	public void run() {
		AntitheftController.getInstance().applyRemoteConfig(msg);
	}
}
