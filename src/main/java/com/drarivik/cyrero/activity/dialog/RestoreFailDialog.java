/*
 * Shows a one-button dialog whose title and message are fixed resource strings; its only button
 * dismisses it.
 */
package com.drarivik.cyrero.activity.dialog;

import android.content.Context;
import android.view.View;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cyrero.ui.dialog2.AlertDialog2;

public class RestoreFailDialog {

    private Context context;

    public RestoreFailDialog(Context context) {
        this.context = context;
    }

    /**
     * A null context makes this do nothing. Each call builds a new AlertDialog2, so repeated calls
     * stack separate dialogs.
     */
    public void show() {
        if (context == null) {
            return;
        }

        final AlertDialog2 dialog = new AlertDialog2(context);
        dialog.setTitle(CmBackupSdkResourceIds.photostrim_tag_restore_fail_title);
        dialog.setMessage(CmBackupSdkResourceIds.photostrim_tag_contacts_authority_tip);
        dialog.setNegativeButton(CmBackupSdkResourceIds.photostrim_tag_dialog_change_sms_btn_iknow, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 1);
        dialog.show();
    }

}
