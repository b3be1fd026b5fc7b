/*
 * Closes the fragment's alertDialog; handleEncryptResult attaches it to the dialog shown when a
 * move-in ends with failures.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

class AlertDismissListener implements View.OnClickListener {
    final VaultMainFragment outer;
    AlertDismissListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(final View v) {
        this.outer.alertDialog.dismiss();
    }
}
