package ks.cm.antivirus.applock.password;

import android.view.View;

import ks.cm.antivirus.ui.CommonDialog;

/**
 * Cancel of the re-login dialog: closes it.
 */
class AppLockCheckPasswordHostActivity$18 implements View.OnClickListener {
	final AppLockCheckPasswordHostActivity activity;
	final CommonDialog dialog;

	AppLockCheckPasswordHostActivity$18(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
