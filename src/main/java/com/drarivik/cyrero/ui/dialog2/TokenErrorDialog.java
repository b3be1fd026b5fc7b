/*
 * Shows a token-error prompt through VaultMessageDialog and reports the user's response with
 * FindPhoneTokenStat. The popTime passed to show() goes into both reports. User click 1 is sent
 * when OK opens UserWebLoginActivity, and 2 when the dialog is cancelled.
 */
package com.drarivik.cyrero.ui.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.notify.FindPhoneTokenStat;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;

public class TokenErrorDialog {

    /**
     * Held per instance. A second show() first closes the earlier dialog, so dismiss() always
     * closes the one that is showing.
     */
    private VaultMessageDialog dialog = null;

    public void show(final Activity activity
            ,final byte popTime) {
        dismiss();
        dialog = new VaultMessageDialog(activity);
        String msg = activity
                .getString(CmBackupSdkResourceIds.photostrim_tag_token_error_dialog_detail);
        dialog.setMessage(msg);
        dialog.setTitle(CmBackupSdkResourceIds.photostrim_tag_token_error_dialog_title);
        // Type 1 styles the OK button green and bold. Its listener leaves the dialog open, so it
        // closes only through dismiss() or cancellation.
        dialog.setOkButton(CmBackupSdkResourceIds.photostrim_tag_token_error_dialog_button,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportAction(popTime, (byte) 1);
                        Intent i = new Intent(activity, UserWebLoginActivity.class);
                        activity.startActivity(i);
                    }
                }, 1);
        // Runs on cancellation such as the back key, not on dismiss(), so closing the dialog from
        // code reports nothing.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reportAction(popTime, (byte) 2);
                    }
                });
        dialog.show();
    }

    /**
     * Each call builds and sends a new stat record.
     */
    private void reportAction(byte popTime, byte userClick) {
        FindPhoneTokenStat stat = new FindPhoneTokenStat();
        stat.setPopTime(popTime);
        stat.setUserClick(userClick);
        stat.report();
    }

    /**
     * Clearing the field makes a repeated dismiss() do nothing.
     */
    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
