package ks.cm.antivirus.applock.password;

import android.app.Activity;

/**
 * What the gate does on each event of its check views. A correct entry goes on; the "forgot"
 * events lead to the recovery flows.
 */
class AppLockCheckPasswordHostActivity$14 implements HostViewListener {
	final AppLockCheckPasswordHostActivity activity;

	AppLockCheckPasswordHostActivity$14(AppLockCheckPasswordHostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPasswordCorrect() {
		activity.goNext();
	}

	@Override
	public void onBackClicked() {
		activity.setResult(Activity.RESULT_CANCELED, activity.mResultData);
		activity.finish();
	}

	/** Result code 5 tells the caller to switch to another lock method, as SavePatternActivity does. */
	@Override
	public void onSwitchMethod() {
		activity.setResult(5, activity.mResultData);
		activity.finish();
	}

	/** Anti-theft confirms the Google account; the vault signs in to the backup account again. */
	@Override
	public void onForgotPasswordOnline() {
		if (activity.isFromAntiTheft()) {
			activity.showConfirmCredentialsDialog();
		} else {
			activity.showResetPatternByReloginDialog();
		}
	}

	/** The safety question when one is set, else the web sign-in. */
	@Override
	public void onForgotPasswordFallback() {
		activity.startConfirmApplockCredentials();
	}

	@Override
	public void onNetworkUnavailable() {
		activity.showNoNetworkToConfirmCredentialsDialog();
	}

	@Override
	public void onSecondaryAction() {
		activity.resetDefaultPassword();
	}
}
