/*
 * Second stage of the wipe flow: once the server accepts the status report sent by
 * CommandResultCallback, it posts RemoteLocateRunnable at the front of the receiver's main handler
 * queue; a null or failed result does nothing.
 */
package ks.cm.antivirus.antitheft.gcm;

import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;

class LocateResultCallback implements AntiTheftCallback {
	final CommandResultCallback outer;

	LocateResultCallback(CommandResultCallback that) {
		this.outer = that;
	}

	@Override
	public void onResult(String successCmd, HandleResultBean result) {
		if (result != null && result.isSuccess()) {
			outer.receiver.mainHandler.postAtFrontOfQueue(new RemoteLocateRunnable(this));
		}
	}
}
