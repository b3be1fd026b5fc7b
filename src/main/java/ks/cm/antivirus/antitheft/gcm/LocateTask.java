/*
 * Posted by RemoteLocateCallback; starts a RemoteLocateTask as a remote source, using that
 * callback's context and time.
 */
package ks.cm.antivirus.antitheft.gcm;

import ks.cm.antivirus.antitheft.RemoteLocateTask;
import ks.cm.antivirus.antitheft.report.WipeSource;

class LocateTask implements Runnable {
	final RemoteLocateCallback outer;

	LocateTask(RemoteLocateCallback that) {
		this.outer = that;
	}

	@Override
	public void run() {
		new RemoteLocateTask(outer.context).execute(WipeSource.Remote, outer.time);
	}
}
