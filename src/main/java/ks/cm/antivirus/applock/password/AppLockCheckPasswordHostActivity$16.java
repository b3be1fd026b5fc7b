package ks.cm.antivirus.applock.password;

import android.view.View;

/**
 * OK of the reset-pattern dialog: confirms the account so a new pattern can be set.
 */
class AppLockCheckPasswordHostActivity$16 implements View.OnClickListener {
	final AppLockCheckPasswordHostActivity activity;

	AppLockCheckPasswordHostActivity$16(AppLockCheckPasswordHostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mDialog.dismiss();
		activity.showConfirmCredentialsDialog();
	}
}
