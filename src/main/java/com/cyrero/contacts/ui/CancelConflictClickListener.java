/*
 * Handles the conflict dialog's negative button: it closes the dialog, finishes the hosting
 * activity and reports action 1.
 */
package com.cyrero.contacts.ui;

import android.view.View;

import com.drarivik.cyrero.ui.dialog2.AlertDialog2;

class CancelConflictClickListener implements View.OnClickListener {
    final ContactBackupFragment outer;
    final AlertDialog2 dialog;

    CancelConflictClickListener(ContactBackupFragment fragment, AlertDialog2 dlg) {
        outer = fragment;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        // Once the activity is finishing nothing happens, so a second tap reports nothing.
        if (!outer.activity.isFinishing()) {
            dialog.dismiss();
            outer.activity.finish();
            outer.reportAction(1);
        }
    }
}
