/*
 * Posted when a wipe result arrives without active device admin; starts a RemoteLocateTask as a
 * remote source, using the parent callback's context and time.
 */
package ks.cm.antivirus.antitheft.gcm;

import ks.cm.antivirus.antitheft.RemoteLocateTask;
import ks.cm.antivirus.antitheft.report.WipeSource;

class RemoteLocateFallbackTask implements Runnable {

	final CommandResultCallback outer;

	RemoteLocateFallbackTask(CommandResultCallback that) {
		this.outer = that;
	}

	@Override
	public void run() {
		new RemoteLocateTask(outer.context).execute(WipeSource.Remote, outer.time);
	}

}
