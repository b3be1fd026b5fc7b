package ks.cm.antivirus.applock.password;

import android.content.DialogInterface;

/**
 * When the confirm-credentials dialog closes, the check views are cleared for a new attempt.
 */
class AppLockCheckPasswordHostActivity$6 implements DialogInterface.OnDismissListener {
	final AppLockCheckPasswordHostActivity activity;

	AppLockCheckPasswordHostActivity$6(AppLockCheckPasswordHostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.mHostLayout.onResume();
	}
}
