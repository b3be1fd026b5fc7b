package ks.cm.antivirus.applock.password;

import android.view.View;

import ks.cm.antivirus.ui.CommonDialog;

/**
 * Try again of the wrong-account dialog: signs in again.
 */
class AppLockCheckPasswordHostActivity$19 implements View.OnClickListener {
	final AppLockCheckPasswordHostActivity activity;
	final CommonDialog dialog;

	AppLockCheckPasswordHostActivity$19(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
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
