package ks.cm.antivirus.passcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;

/**
 * Opens the app lock's set-password screen (AppLockChangePasswordActivity) for a result, with the
 * caller's extras (launch_mode, prompt_result, ...) and the screen to open once the password is
 * saved, if any.
 */
public class PasscodeSetupLauncher {

    public static void startForResult(Activity activity, Intent next, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, AppLockChangePasswordActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (next != null) {
            intent.putExtra("intent", next);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
