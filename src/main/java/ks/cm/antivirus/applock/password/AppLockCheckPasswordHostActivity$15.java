package ks.cm.antivirus.applock.password;

import ks.cm.antivirus.applock.applockconfig.AppLockUtils;

/**
 * Loads the home launcher package list ahead of use, off the main thread.
 */
class AppLockCheckPasswordHostActivity$15 implements Runnable {
	final AppLockCheckPasswordHostActivity activity;

	AppLockCheckPasswordHostActivity$15(AppLockCheckPasswordHostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		AppLockUtils.refreshHomeLauncherPackages();
	}
}
