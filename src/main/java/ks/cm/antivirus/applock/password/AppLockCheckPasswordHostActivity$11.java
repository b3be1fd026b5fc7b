package ks.cm.antivirus.applock.password;

import android.content.Intent;
import android.view.View;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;

class AppLockCheckPasswordHostActivity$11 implements View.OnClickListener {
	final AppLockCheckPasswordHostActivity activity;
	
	AppLockCheckPasswordHostActivity$11(AppLockCheckPasswordHostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeChangePasswordDialog();

		Intent launchChangePasswordIntent = new Intent(activity,
		        AppLockChangePasswordActivity.class);
		launchChangePasswordIntent.putExtra("launch_mode", 3);
		launchChangePasswordIntent.putExtra("prompt_result", false);
		launchChangePasswordIntent.putExtra("extra_requset_by_backup_page", true);
		launchChangePasswordIntent.putExtra("extra_password_implementation", UnlockMode.PATTERN.ordinal());
		launchChangePasswordIntent.putExtra("intent", new Intent(activity, SafeBoxMainActivity.class));
		BackupSdk.enabled = false;
		activity.startActivity(launchChangePasswordIntent);
	}

}
