/*
 * Cancel handler for the activation-failed dialog: it dismisses the dialog, then has the fragment
 * clear the saved push email and unregister, so the next attempt starts from scratch.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.View;

import ks.cm.antivirus.main.ShowDialog;

class DialogCancelClickListener implements View.OnClickListener {

    final AntiTheftCheckFragment owner;
    final ShowDialog dialog;

    DialogCancelClickListener(final AntiTheftCheckFragment owner, final ShowDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        owner.clearActivation();
    }
}
