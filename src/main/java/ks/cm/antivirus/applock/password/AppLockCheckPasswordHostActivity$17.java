package ks.cm.antivirus.applock.password;

import android.view.View;

import ks.cm.antivirus.ui.CommonDialog;

/**
 * OK of the re-login dialog: starts the backup account sign-in that resets the password.
 */
class AppLockCheckPasswordHostActivity$17 implements View.OnClickListener {
	final AppLockCheckPasswordHostActivity activity;
	final CommonDialog dialog;

	AppLockCheckPasswordHostActivity$17(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.startCMBAuthenticationFlow();
	}
}
