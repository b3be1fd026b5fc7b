/*
 * Click handler for the index dialog's only button: it dismisses the dialog and takes no further
 * step in activation.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.View;

import ks.cm.antivirus.ui.VaultDialog;

class ConfirmClickListener implements View.OnClickListener {

    final AntiTheftCheckFragment owner;
    final VaultDialog dialog;

    ConfirmClickListener(final AntiTheftCheckFragment owner, final VaultDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View arg0) {
        dialog.dismiss();
    }
}
