/*
 * Runs on the UI thread so the user can resolve a Google auth failure. A Play Services
 * availability error shows the library's error dialog, and a recoverable auth error starts the
 * intent it carries. Both use request code 1002, which GoogleLoginHelper.onActivityResult treats
 * as an auth grant result. Other exception types do nothing, and any Exception or Error thrown by
 * these steps is swallowed.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

class GoogleErrorResolveTask implements Runnable {
    final GoogleLoginHelper owner;
    final Exception error;

    GoogleErrorResolveTask(GoogleLoginHelper owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }


    @Override
    public void run() {
        try {
            if (error instanceof GooglePlayServicesAvailabilityException) {
                Dialog dialog =
                        GooglePlayServicesUtil.getErrorDialog(
                                ((GooglePlayServicesAvailabilityException) error).getConnectionStatusCode(),
                                owner.activity,
                                1002);
                dialog.show();
            } else if (error instanceof UserRecoverableAuthException) {
                Intent intent = ((UserRecoverableAuthException) error).getIntent();
                owner.activity.startActivityForResult(intent,
                        1002);
            }
        } catch (Exception e) {
            // ignore
        } catch (Error e) {
            // ignore
        }
    }
}
