package ks.cm.antivirus.applock.password;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes the gate once the back key has been pressed, after a short delay that lets quick
 * repeated presses count as one.
 */
class AppLockCheckPasswordHostActivity$2 extends Handler {
	final AppLockCheckPasswordHostActivity activity;

	AppLockCheckPasswordHostActivity$2(AppLockCheckPasswordHostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.mFrequency = 0;
		activity.finish();
	}
}
