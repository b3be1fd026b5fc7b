package ks.cm.antivirus.applock.password;

import android.app.Activity;
import android.content.Intent;

import ks.cm.antivirus.applock.ConfirmCredentialsCallback;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.utils.NetworkUtils;

class AppLockCheckPasswordHostActivity$12 implements ConfirmCredentialsCallback {
	final AppLockCheckPasswordHostActivity activity;
	
	AppLockCheckPasswordHostActivity$12(AppLockCheckPasswordHostActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onResult(int result) {
        if (activity.mConfirmCredentialsTask != null) {
            if (1 == result) {
                activity.mHostLayout.onResume();
                if (!activity.mLaunchAsAdvancedProtectionGuard) {
                    activity.finish();
                    Intent intent = null;
                    if (!activity.mIsLaunchFromAppLock) {
                        intent = new Intent(activity, SavePatternActivity.class);
                        intent.putExtra("launch_mode", 2);
                        intent.putExtra("title", activity.mTitle);
                        intent.putExtra("intent", activity.mNextIntent);
                    } else {
                        intent = new Intent(activity, AppLockChangePasswordActivity.class);
                        intent.putExtra("intent", activity.mNextIntent);
                        intent.putExtra("label", activity.mTitle);
                        intent.putExtra("set_vault_password", activity.mUseVaultPassword);
                    }
                    NetworkUtils.startActivity(activity, intent);
                } else {
                    activity.setResult(Activity.RESULT_OK, activity.mResultData);
                    activity.finish();
                }
            } else if (result == -1) {
                activity.mHandler.postDelayed(new AppLockCheckPasswordHostActivity$12$1(this), 250);
            } else if (result == -5) {
                activity.showNoNetworkToConfirmCredentialsDialog();
            } else if (result == -3) {
                activity.confirmCredentialsByEmail();
            }

            if (activity.mConfirmCredentialsTask != null) {
                activity.mConfirmCredentialsTask.setCancelled(true);
                activity.mConfirmCredentialsTask = null;
            }
        }
    }
}
