/*
 * Handles the conflict dialog's positive button by showing a loading indicator and having the
 * fragment cancel all tasks, then reports action 7.
 */
package com.cyrero.contacts.ui;

import android.view.View;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cyrero.ui.dialog2.AlertDialog2;

class ConfirmConflictClickListener implements View.OnClickListener {
    final ContactBackupFragment outer;
    final AlertDialog2 dialog;

    ConfirmConflictClickListener(ContactBackupFragment fragment, AlertDialog2 dlg) {
        outer = fragment;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        if (!outer.activity.isFinishing()) {
            outer.activity.showLoading(outer.activity.getString(R.string.str_loading));
            dialog.dismiss();
            // The loading indicator stays up until BackupMessageHandler gets message 50006, which
            // hides it and restarts the backup while conflictAction is 3.
            this.outer.reloadTasks();
            this.outer.reportAction(7);
        }
    }
}
