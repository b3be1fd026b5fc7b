/*
 * Reacts, on behalf of AntitheftIndexActivity, to the GCM registration broadcasts sent during
 * activation. It reads and writes the activity's package-visible fields (flags, handler, dialogs,
 * timing values) and calls its dialog and report methods directly. Success opens the anti-theft
 * screen and finishes the activity. Failure and the two error actions hide the loading view, show
 * a dialog and record a distinct mActivate value before calling reportInfo. The cancel-not action
 * only stamps the second start time.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.main.GlobalPref;

/**
 * Antitheft activation result(fail,success) receiver for antitheft index
 * activity
 * 
 */
class AntitheftIndexReceiver extends BroadcastReceiver {

    final AntitheftIndexActivity activity;

    AntitheftIndexReceiver(AntitheftIndexActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        // If mIsActiveSuccess is already true, a failure broadcast only resets it, so a failure
        // that follows a success brings up no dialog.
        if ("gcm_regist_fail".equals(action)) {

            // the activation failed
            if (this.activity.mIsActiveSuccess) {
                this.activity.mIsActiveSuccess = false;
            } else {
                this.activity.mIsShowDialogFlag = false;
                // Drops any pending message 1 on the activity's handler so it does not fire after
                // the result has been handled.
                this.activity.mHandler.removeMessages(1);

                this.activity.dialogDismiss();
                // Clearing the stored GCM email means a later success broadcast fails the
                // non-empty check below.
                GlobalPref.getInstance().setAntiThiefGcmEmail("");
                String title = this.activity
                        .getString(R.string.intl_antitheft_index_dialog_title);
                String msg = this.activity
                        .getString(R.string.intl_antitheft_index_active_failed);
                this.activity.netErrorDialog(title, msg);
                // mActivate is set just before reportInfo in each branch: 0 here, 1 on success,
                // and 4 and 5 for the two error actions.
                this.activity.mActivate = 0;
                this.activity.reportInfo(false, false,
                        this.activity.mStartActiveTime1);
                this.activity.mLoading.hide();
            }
        } else if ("gcm_regist_suc".equals(action)) {
            // the activation succeed
            if (!TextUtils.isEmpty(GlobalPref.getInstance()
                    .getAntiThiefGcmEmail())) {
                this.activity.mIsActiveSuccess = true;
                this.activity.mIsShowDialogFlag = false;
                this.activity.mHandler.removeMessages(1);
                AntitheftIndexActivity.goToAntitheft(this.activity);
                this.activity.mActivate = 1;
                this.activity.reportInfo(false, false,
                        this.activity.mStartActiveTime1);
                // The activity finishes after navigating, so the index screen does not stay in the
                // back stack behind the anti-theft screen.
                this.activity.finish();
            }
            this.activity.mLoading.hide();

        } else if ("gcm_regist_cancel_not".equals(action)) {

            // Records the time of this event in milliseconds since the epoch.
            this.activity.mStartActiveTime2 = System.currentTimeMillis();
        } else if ("gcm_regist_err".equals(action)) {
            this.activity.mLoading.hide();
            // Registration is cancelled before the error dialog is shown.
            this.activity.cancelRegister();
            if (this.activity.mActiveDialog != null) {
                this.activity.mActiveDialog.dismiss();
            }

            this.activity.gcmErrDialog();
            this.activity.mActivate = 4;
            this.activity.reportInfo(false, false,
                    this.activity.mStartActiveTime1);

        } else if ("gcm_regist_err2".equals(action)) {
            // Handles the second error action exactly like the first, except that mActivate
            // becomes 5.
            this.activity.mLoading.hide();
            this.activity.cancelRegister();
            if (this.activity.mActiveDialog != null) {
                this.activity.mActiveDialog.dismiss();
            }

            this.activity.gcmErrDialog();
            this.activity.mActivate = 5;
            this.activity.reportInfo(false, false,
                    this.activity.mStartActiveTime1);
        }

    }
}
