package ks.cm.antivirus.passcode;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;

/**
 * Opens the passcode (pattern) setup screen with the caller's extras, for a result that goes to
 * the fragment when one is given, else to the activity.
 */
public class PasscodeSetupLauncher {

    public static void startForResult(Activity activity, Fragment fragment, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, AppLockChangePasswordActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
