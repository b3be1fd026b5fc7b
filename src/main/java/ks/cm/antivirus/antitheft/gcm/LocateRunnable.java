/*
 * Starts a RemoteLocateTask tagged with the remote wipe source, taking its context and timestamp
 * straight from its own constructor rather than from a parent callback.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;

import ks.cm.antivirus.antitheft.RemoteLocateTask;
import ks.cm.antivirus.antitheft.report.WipeSource;

class LocateRunnable implements Runnable {
	final Context context;
	final long time;
	final AntiTheftCommandReceiver receiver;

	LocateRunnable(AntiTheftCommandReceiver receiver, Context c, long time) {
		this.receiver = receiver;
		this.context = c;
		this.time = time;
	}

	@Override
	public void run() {
		new RemoteLocateTask(context).execute(WipeSource.Remote, time);
	}
}
