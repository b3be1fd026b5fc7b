/*
 * Turns off antitheft protection through the controller singleton when run on the handler it is
 * posted to.
 */
package ks.cm.antivirus.antitheft.gcm;

import ks.cm.antivirus.antitheft.ui.AntitheftController;

class StopAntitheftTask implements Runnable {
	final AntiTheftCommandReceiver receiver;

	StopAntitheftTask(AntiTheftCommandReceiver that) {
		this.receiver = that;
	}

	@Override
	public void run() {
		AntitheftController.getInstance().stopAntitheft();
	}

}
