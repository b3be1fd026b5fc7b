/*
 * Handles the reply to a deactivation request from AntitheftSettingActivity. It first closes the
 * progress dialog. On success it logs out and clears the GCM "registered on server" mark; on
 * failure it posts the failure dialog through the activity's handler.
 */
package ks.cm.antivirus.antitheft.ui;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;
import ks.cm.antivirus.main.MobileDubaApplication;

class SettingDeactiveListener implements AntiTheftCallback {

    final AntitheftSettingActivity activity;

    SettingDeactiveListener(AntitheftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String cmd, HandleResultBean result) {

        // The dialog is dismissed only if it is showing, and the field is then nulled so later
        // checks see no dialog.
        if (this.activity.mDeactiveProcessDialog != null
                && this.activity.mDeactiveProcessDialog
                        .isShowing()) {
            this.activity.mDeactiveProcessDialog.dismiss();
            this.activity.mDeactiveProcessDialog = null;
        }

        // A null result counts as a failure.
        boolean isSuccess = result != null && result.isSuccess();
        if (isSuccess) {
            this.activity.logout();
            GCMRegistrar.setRegisteredOnServer(MobileDubaApplication.getInstance(),
                    false);
            this.activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        } else {
            // Posting through the activity's handler runs the dialog on that handler's thread
            // rather than on the caller's.
            this.activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SettingDeactiveListener.this.activity.showDeactiveFailedDialog();
                }
            });

        }
    }
}
