/*
 * Runs when the conflict dialog is cancelled instead of answered with a button: it finishes the
 * activity and reports action 3.
 */
package com.cyrero.contacts.ui;

import android.content.DialogInterface;

class ConflictDismissListener implements DialogInterface.OnCancelListener {
    final ContactBackupFragment outer;

    ConflictDismissListener(ContactBackupFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        outer.activity.finish();
        outer.reportAction(3);
    }
}
