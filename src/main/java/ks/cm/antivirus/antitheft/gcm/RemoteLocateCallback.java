/*
 * Callback for a command request that should lead to a remote locate: on a non-null, successful
 * result it posts LocateTask at the front of the receiver's main handler queue, and that task
 * reads this callback's context and time; any other result is ignored.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;

import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;

class RemoteLocateCallback implements AntiTheftCallback {
	final Context context;
	final long time;
	final AntiTheftCommandReceiver receiver;

	RemoteLocateCallback(AntiTheftCommandReceiver receiver, Context c, long time) {
		this.receiver = receiver;
		this.context = c;
		this.time = time;
	}

	@Override
	public void onResult(String successCmd, HandleResultBean result) {
		if (result != null && result.isSuccess()) {
			receiver.mainHandler.postAtFrontOfQueue(new LocateTask(this));
		}
	}
}
