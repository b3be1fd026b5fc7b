/*
 * Variant of SecuredActivity whose check launches the instance host activity in a new task,
 * clearing activities above it, with no animation. The extras match the parent's, including the
 * same PATTERN or PASSCODE choice from isPatternEnabled.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostInstanceActivity;
import ks.cm.antivirus.applock.password.CheckMode;
import ks.cm.antivirus.common.utils.IntentFlags;

public abstract class SecuredInstanceActivity extends SecuredActivity {
	@Override
	protected void verifyPattern() {
		if (isPasscodeSet()) {

			if (!AppLockPrefs.getInstance().isPatternEnabled()) {

				Intent i = new Intent(this,AppLockCheckPasswordHostInstanceActivity.class);
				i.putExtra("extra_password_implementation",
						CheckMode.PATTERN.ordinal());
				i.putExtra("extra_title", getTitleText());
				i.putExtra("extra_back_to_main", true);
				i.putExtra("launch_from_applock", true);
				// Both paths use the same flags; NEW_TASK with CLEAR_TOP reuses a running host
				// instance in its task and removes the activities above it.
				i.addFlags(IntentFlags.BASE_FLAGS | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				super.startActivity(i);

			} else {
				Intent i = new Intent(this,AppLockCheckPasswordHostInstanceActivity.class);
				i.putExtra("extra_password_implementation",
						CheckMode.PASSCODE.ordinal());
				i.putExtra("launch_mode_app_lock_guard", true);
				i.putExtra("extra_back_to_main", true);
				i.putExtra("extra_title", getTitleText());
				i.addFlags(IntentFlags.BASE_FLAGS | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				super.startActivity(i);

			}

		}
	}

}
