package ks.cm.antivirus.applock.password;

import android.view.View;

import ks.cm.antivirus.applock.ConfirmCredentialsTask;
import ks.cm.antivirus.ui.CommonDialog;

/**
 * OK of the confirm-credentials dialog: confirms the Google account when the device can, else
 * writes to support.
 */
class AppLockCheckPasswordHostActivity$4 implements View.OnClickListener {
	final AppLockCheckPasswordHostActivity activity;
	final CommonDialog dialog;

	AppLockCheckPasswordHostActivity$4(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (ConfirmCredentialsTask.canConfirmCredentials()) {
			activity.mConfirmCredentialsTask = new ConfirmCredentialsTask(activity,
					activity.mConfirmCredentialsTaskCallback);
			activity.mConfirmCredentialsTask.execute();
		} else {
			activity.confirmCredentialsByEmail();
		}
	}
}
