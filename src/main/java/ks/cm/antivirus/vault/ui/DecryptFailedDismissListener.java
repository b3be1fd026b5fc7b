/*
 * Closes the fragment's alertDialog; handleDecryptResult attaches it to the dialog shown when
 * MOVE_OUT_PHOTOS_TASK ends with failures.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

class DecryptFailedDismissListener implements View.OnClickListener {
    final VaultMainFragment outer;
    DecryptFailedDismissListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(final View v) {
        this.outer.alertDialog.dismiss();
    }
}
