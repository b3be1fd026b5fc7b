/*
 * Receives the result of an account change for AntitheftSettingActivity and updates that activity
 * directly. Success and failure both show a toast, dismiss the dialog and call reportInfo, with 1
 * or 0 as the first argument; only success also sends message 1 to the activity's handler. The
 * cancel-not action records a timestamp and disables the cancel button.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.utils.AppUtils;

/**
 * Used for receiving change account result receiver
 * 
 * 
 */
class AntitheftSettingReceiver extends BroadcastReceiver {
    final AntitheftSettingActivity activity;

    AntitheftSettingReceiver(final AntitheftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if ("action_change_account_success".equals(action)) {

            AppUtils.showToast(this.activity, this.activity
                    .getString(R.string.intl_antitheft_main_change_account_success),
                    true);
            // Only the success path sends message 1, and it does so before the dialog is
            // dismissed.
            this.activity.mHandler
                    .sendEmptyMessage(1);
            this.activity.dialogDismiss();
            this.activity.reportInfo(
                    1, false, false,
                    this.activity.mStartActiveTime1);
        } else if ("action_change_account_failed"
                .equals(action)) {

            AppUtils.showToast(this.activity, this.activity
                    .getString(R.string.intl_antitheft_main_change_account_failed),
                    true);
            this.activity.dialogDismiss();
            this.activity.reportInfo(0,
                    false, false, this.activity.mStartActiveTime1);
        } else if ("action_change_account_cancel_not"
                .equals(action)) {

            // Returns early when the cancel button has not been created, in which case the
            // timestamp is not recorded either.
            if (this.activity.mCancelBtn == null) {
                return;
            } else {
                this.activity.mStartActiveTime2 = System.currentTimeMillis();
                // The button is greyed out and made both disabled and non-clickable.
                this.activity.mCancelBtn.setTextColor(this.activity
                        .getResources().getColor(
                                R.color.intl_antiharass_item_color_gray));
                this.activity.mCancelBtn.setEnabled(false);
                this.activity.mCancelBtn.setClickable(false);
            }
        }
    }
}
