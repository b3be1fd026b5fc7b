package ks.cm.antivirus.applock.password;

import android.view.View;

import ks.cm.antivirus.ui.CommonDialog;

/**
 * Retry of the confirm-credentials-failed dialog: asks again.
 */
class AppLockCheckPasswordHostActivity$8 implements View.OnClickListener {
	final AppLockCheckPasswordHostActivity activity;
	final CommonDialog dialog;

	AppLockCheckPasswordHostActivity$8(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.showConfirmCredentialsDialog();
	}
}
