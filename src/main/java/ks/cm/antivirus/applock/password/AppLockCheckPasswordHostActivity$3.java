package ks.cm.antivirus.applock.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ks.cm.check_verify: another screen has handled the check, so this gate closes
 * without a verified result.
 */
class AppLockCheckPasswordHostActivity$3 extends BroadcastReceiver {
	final AppLockCheckPasswordHostActivity activity;

	AppLockCheckPasswordHostActivity$3(AppLockCheckPasswordHostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
