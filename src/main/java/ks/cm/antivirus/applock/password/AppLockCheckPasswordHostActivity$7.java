package ks.cm.antivirus.applock.password;

import android.view.View;

import ks.cm.antivirus.ui.CommonDialog;

/**
 * OK of the no-network dialog: closes it.
 */
class AppLockCheckPasswordHostActivity$7 implements View.OnClickListener {
	final AppLockCheckPasswordHostActivity activity;
	final CommonDialog dialog;

	AppLockCheckPasswordHostActivity$7(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
